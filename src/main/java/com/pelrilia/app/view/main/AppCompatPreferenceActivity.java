/*
 * Makes the platform PreferenceActivity use AppCompat features, such as the support action bar and
 * AppCompat's menu inflater and content views. It does this by routing those calls and the
 * lifecycle events to an AppCompatDelegate that is created on first use. Subclasses set content
 * and read the action bar through the overrides here, so the delegate always owns the window
 * content. The delegate is told of each lifecycle step in the order AppCompat expects.
 */
package com.pelrilia.app.view.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{
    private AppCompatDelegate delegate;

    /**
     * Created on first use with this activity and no callback; the same delegate is returned for
     * the rest of the activity's life.
     */
    private AppCompatDelegate getDelegate()
    {
        if (delegate == null)
            delegate = AppCompatDelegate.create(this, null);
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        // Content calls go to the delegate rather than the platform window, so AppCompat builds
        // and owns the view tree.
        getDelegate().addContentView(view, params);
    }

    public ActionBar getSupportActionBar()
    {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu()
    {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    /**
     * The view factory must be installed and the delegate created before super.onCreate, because
     * the platform's onCreate may already inflate views that need AppCompat's factory.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // On teardown the platform runs first, then the delegate releases its own state.
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        // The title is passed on so the delegate's action bar shows it as well.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().setContentView(view, params);
    }
}
