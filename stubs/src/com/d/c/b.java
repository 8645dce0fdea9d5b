package com.d.c;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Stand-in for an outside view-animation helper (obfuscated names, as the app calls them):
 * a(view) animates that view, a(ms) sets the duration, o / q animate scaleX / scaleY. It hands
 * on to the platform's View.animate().
 */
public class b
{
    private final ViewPropertyAnimator animator;
    
    private b(View view)
    {
        animator = view.animate();
    }
    
    public static b a(View view)
    {
        return new b(view);
    }
    
    public b a(long duration)
    {
        animator.setDuration(duration);
        return this;
    }
    
    public b o(float scaleX)
    {
        animator.scaleX(scaleX);
        return this;
    }
    
    public b q(float scaleY)
    {
        animator.scaleY(scaleY);
        return this;
    }
}
