/*
 * Drives a frame-by-frame fade by reposting itself on the view. The first run records the start
 * time; each later run passes onto postHandler the elapsed fraction of the duration. Once the
 * duration passes or cancelled is set, it calls onEnd or onCancle and stops reposting.
 */
package cn.lorlarix.platform.ui.wiget;

import android.view.View;

@Deprecated
public abstract class FadeAnimationRunnable implements Runnable{
    View view;
    long startTime;
    float duration;
    boolean cancelled;

    public FadeAnimationRunnable(View v,int duration){
        this.view = v;
        this.duration = duration;
    }

    public void onStart(){
        startTime = System.currentTimeMillis();
    }

    public void onCancle(){

    }

    public abstract void onEnd();

    public abstract void postHandler(float rate);

    @Override
    public void run() {
        if(0 == startTime){
            onStart();
        }
        long curr = System.currentTimeMillis() - startTime;
        if(curr > duration || cancelled){
            if(cancelled){
                onCancle();
            }else {
                onEnd();
            }
            return;
        }
        // Fraction of duration elapsed, for example 150 ms of 300 gives 0.5.
        float rate = curr/duration;
        postHandler(rate);
        view.post(this);
    }
}
