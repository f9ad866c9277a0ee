/*
 * Gives AirLogOperator a None object whose every method has an empty body, so calls through it
 * have no effect.
 */
package cn.belnorex.airlog

class AirLogOperator {
    object None {
        fun connect(server: String, room: String) {

        }

        fun emitImage(imagePath: String) {
        }

        fun emitLog(level: String, message: String) {
        }

        fun disconnect() {
        }
    }
}
