/*
 * Handles two clicks on the questions dialog. Kind 0 closes the dialog. Any other kind opens an
 * email chooser prefilled from the fragment's feedback info and topic title. A toast is shown when
 * no app can send it.
 */
package app.faq;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class FaqClickListener implements View.OnClickListener {
	public final int kind;
	public final FaqQuestionsFragment faqFragment;

	public FaqClickListener(FaqQuestionsFragment faqFragment, int kind) {
		super();
		this.kind = kind;
		this.faqFragment = faqFragment;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0 : {
				this.faqFragment.dismiss();
				return;
			}
			default : {
				Context context = this.faqFragment.getContext();
				String[] emailTo = new String[1];
				String emailSubject = this.faqFragment.feedbackInfo.subject;
				String emailBody = this.faqFragment.feedbackInfo.body;
				emailTo[0] = this.faqFragment.feedbackInfo.email;
				String topicTitle = this.faqFragment.topic.title;
				Intent feedbackEmail = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle email.
				feedbackEmail.setType("message/rfc822");
				feedbackEmail.putExtra(Intent.EXTRA_EMAIL, emailTo);
				feedbackEmail.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				// The topic title is appended on its own line after the body. For example, body
				// "Hi" becomes "Hi\n FAQ Topic: Billing".
				feedbackEmail.putExtra(Intent.EXTRA_TEXT, emailBody + "\n FAQ Topic: " + topicTitle);
				try {
					context.startActivity(Intent.createChooser(feedbackEmail, "Send mail..."));
					return;
				} catch (ActivityNotFoundException ignored) {
					Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}
}
