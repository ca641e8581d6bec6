/*
 * Sets its layout on creation and does nothing else; it reads no intent data.
 */
package com.pelrilia.app.view.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;

public class DeepLinkActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);
    }
}
