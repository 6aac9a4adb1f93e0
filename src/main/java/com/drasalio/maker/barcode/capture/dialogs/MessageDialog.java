/*
 * Builds a dialog from the message_dialog layout: the Builder collects a title, a message and two
 * optional buttons, and create inflates the layout, fills the texts and wires or hides each button
 * through bindButton. Setters return the builder so calls chain, and only create produces a
 * dialog.
 */
package com.drasalio.maker.barcode.capture.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasalio.maker.barcode.R;

/**
 * Dimmed message dialog with a title, a message and up to two buttons, built with its Builder.
 */
public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects the texts and listeners; a button without a listener stays hidden.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The string resource is resolved at once, through the context given to the Builder.
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MessageDialog create() {
			final MessageDialog dialog = new MessageDialog(context, R.style.BackDimDialog);
			// Inflated without a parent; it becomes the dialog's content further down.
			View layout = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
			((TextView) layout.findViewById(R.id.Title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * The button shows, with its text, only when a listener is given; a text set without a
		 * listener never appears.
		 */
		private static void bindButton(final MessageDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (listener != null) {
				button.setText(text);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Passes the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to the
						// listener; the dialog is not dismissed here, so the listener must do that
						// if it is wanted.
						listener.onClick(dialog, which);
					}
				});
			} else {
				button.setVisibility(View.GONE);
			}
		}
	}
}
