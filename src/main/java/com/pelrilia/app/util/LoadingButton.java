/*
 * Drives an ActionProcessButton through loading states and enables or disables a content view tree
 * with it. Each state method sets the button's progress value, toggles the button and then walks
 * contentView and all its descendants. startLoading also posts a reset that runs 2000 ms later on
 * a Handler built for the calling thread's Looper. Every step prints any exception instead of
 * passing it up.
 */
package com.pelrilia.app.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dd.processbutton.iml.ActionProcessButton;

public class LoadingButton extends Application {
    ActionProcessButton actionButton;
    View contentView;
    Context context;

    public  LoadingButton(ActionProcessButton theActionButton, View theContentView,Context context){
        this.context=context;
        this.actionButton=theActionButton;
        this.contentView=theContentView;
    }
    /**
     * Static entry point that delegates to the instance's recursive walk for any view.
     */
    static void setViewsEnabled(LoadingButton context, View view, boolean enable){
        context.setEnabledRecursive(view,enable);
    }

    /**
     * Depth-first: a view is toggled before its children. Each level catches its own exceptions,
     * so a failure inside one child's subtree does not stop its siblings.
     */
    private void setEnabledRecursive(View view, boolean enable) {
        try {
            view.setEnabled(enable);
            if (view instanceof ViewGroup) { //View is actually a ViewGroup
                ViewGroup vg = (ViewGroup)view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setEnabledRecursive(child, enable);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public  void startLoading(){
        try {
            // The delayed task below sets progress back to 0 and re-enables everything after 2000
            // ms, whether or not another state method ran in between.
            actionButton.setProgress(-1);
            actionButton.setEnabled(false);
            setEnabledRecursive(contentView,false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        actionButton.setProgress(0);
                        actionButton.setEnabled(true);
                        setEnabledRecursive(contentView,true);
                    }catch (Exception ex){ex.printStackTrace();}
                }
            }, 2000);
        }catch (Exception ex){ex.printStackTrace();}
    }
    public void stopLoading(){
        try{
            // Sets progress to 100 and re-enables only the content tree; the button's own enabled
            // state is left as it was.
            actionButton.setProgress(100);
            setEnabledRecursive(contentView,true);
        }catch (Exception ex){ex.printStackTrace();}
    }
    // -1 is the button's error state; the content tree is enabled again for another try
    public void showFailure(){
        try{
            actionButton.setProgress(-1);
            actionButton.setEnabled(true);
            setEnabledRecursive(contentView,true);
        }catch (Exception ex){ex.printStackTrace();}
    }
    public void showInitialProgress(){
        try{
            // Progress 10 is shown while the button and tree stay disabled until another state
            // method enables them.
            actionButton.setProgress(10);
            actionButton.setEnabled(false);
            setEnabledRecursive(contentView,false);
        }catch (Exception ex){ex.printStackTrace();}
    }
}
