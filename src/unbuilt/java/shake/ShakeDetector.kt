/*
 * Turns sensor events into shake callbacks. The three axis values are scaled to units of Earth
 * gravity and combined into one magnitude, and the registered OnShakeListener fires whenever that
 * magnitude exceeds shakeThreshold. There is no debouncing, so a sustained shake calls onShake on
 * every qualifying event.
 */
package shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.fensatix.Keep
import kotlin.math.sqrt

/**
 * shake检测.
 *
 */
@Keep
class ShakeDetector : SensorEventListener {
    /**
     * 监听器
     */
    @JvmField
    var listener: OnShakeListener? = null

    /**
     * @param listener 设置监听器
     */
    fun setOnShakeListener(listener: OnShakeListener?) {
        this.listener = listener
    }

    /**
     * @param event SensorEvent
     */
    override fun onSensorChanged(event: SensorEvent) {
        // Copying the field to a local means a concurrent setOnShakeListener(null) cannot clear it
        // between the check and the call.
        val listener = listener

        if (null != listener) {
            val xAccel = event.values[0]
            val yAccel = event.values[1]
            val zAccel = event.values[2]
            // 以重力加速度为单位的各轴分量
            val gX = (xAccel / SensorManager.GRAVITY_EARTH).toDouble()
            val gY = (yAccel / SensorManager.GRAVITY_EARTH).toDouble()
            val gZ = (zAccel / SensorManager.GRAVITY_EARTH).toDouble()
            // At rest the magnitude is about 1.0; for example, readings of (0, 0, 9.81) give 1.0.
            // The device must reach more than 2.3 g for a callback.
            val force = sqrt(gX * gX + gY * gY + gZ * gZ)

            if (force > shakeThreshold) {
                listener.onShake()
            }
        }
    }

    /**
     *
     * @param sensor Sensor
     * @param accuracy 精度
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    /**
     * shake回调
     *
     */
    interface OnShakeListener {
        /**
         * shake监听器.
         */
        fun onShake()
    }

    companion object {
        /**
         * 灵敏度.
         */
        const val shakeThreshold = 2.3
    }
}
