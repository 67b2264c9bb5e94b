/*
 * Callback contract for acceleration readings and shake force, implemented by both call-state
 * receivers.
 */
package com.jalvovo.to.call.answer.spirit.coc;

public interface AccelerometerListener {

    void onAccelerationChanged(float x, float y, float z);


    void onShake(float force);


}
