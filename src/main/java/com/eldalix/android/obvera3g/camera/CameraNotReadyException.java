/*
 * Checked exception that adds nothing beyond Exception and carries no message.
 */
package com.eldalix.android.obvera3g.camera;

public class CameraNotReadyException extends Exception {
}
