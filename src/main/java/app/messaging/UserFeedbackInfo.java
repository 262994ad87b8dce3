/*
 * Plain Serializable holder of three public strings, so it can go into an Intent or Bundle extra.
 */
package app.messaging;

import java.io.Serializable;

/**
 * Where and what a feedback e-mail from the help screens sends: address, subject and body (device
 * information).
 */
public class UserFeedbackInfo implements Serializable {
    public String email;
    public String subject;
    public String body;
}
