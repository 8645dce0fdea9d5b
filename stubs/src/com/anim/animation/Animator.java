package com.anim.animation;

/**
 * Stand-in for the outside view-animation library's Animator: the listener type its callers
 * implement. The animation itself is the platform's (see com.anim.view.ViewAnimator).
 */
public abstract class Animator
{
    public interface AnimatorListener
    {
        void onAnimationStart(Animator animation);
        
        void onAnimationEnd(Animator animation);
        
        void onAnimationCancel(Animator animation);
        
        void onAnimationRepeat(Animator animation);
    }
}
