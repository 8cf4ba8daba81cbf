/*
 * Handles a pick in the feedback list: the text "Other" becomes an empty message for the user to
 * write, and any other text is used as it is. Either way, the message goes to sendEmail with the
 * stored subject.
 */
package app.feedback;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class FeedbackTextListener extends Lambda implements Function3 {
    public final String emailSubject;

    @Override
    public Object invoke(Object dialog, Object index, Object text) {
        CharSequence selectedText = (CharSequence) text;
        String message = Objects.equals(selectedText, "Other") ? "" : selectedText.toString();
        FeedbackHelper.INSTANCE.sendEmail(message, this.emailSubject);
        return Unit.INSTANCE;
    }

    public FeedbackTextListener(String emailSubject) {
        super(3);
        this.emailSubject = emailSubject;
    }
}
