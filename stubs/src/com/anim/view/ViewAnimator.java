package com.anim.view;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.anim.animation.Animator;

/**
 * Stand-in for the outside view-animation library's ViewAnimator: hands on to the platform's
 * View.animate(); like it, the animation starts by itself on the next frame.
 */
public final class ViewAnimator extends Animator
{
    private final ViewPropertyAnimator animator;
    
    private ViewAnimator(View view)
    {
        animator = view.animate();
    }
    
    public static ViewAnimator animate(View view)
    {
        return new ViewAnimator(view);
    }
    
    public ViewAnimator alpha(float value)
    {
        animator.alpha(value);
        return this;
    }
    
    public ViewAnimator duration(long millis)
    {
        animator.setDuration(millis);
        return this;
    }
    
    public ViewAnimator setListener(final Animator.AnimatorListener listener)
    {
        animator.setListener(listener == null ? null : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation)
            {
                listener.onAnimationStart(ViewAnimator.this);
            }
            
            @Override
            public void onAnimationEnd(android.animation.Animator animation)
            {
                listener.onAnimationEnd(ViewAnimator.this);
            }
            
            @Override
            public void onAnimationCancel(android.animation.Animator animation)
            {
                listener.onAnimationCancel(ViewAnimator.this);
            }
            
            @Override
            public void onAnimationRepeat(android.animation.Animator animation)
            {
                listener.onAnimationRepeat(ViewAnimator.this);
            }
        });
        return this;
    }
}
