/*
 * Live color editor for one channel of an alert profile. Each progress change stores the channel's
 * value on the activity, shows the number beside the bar and repaints the preview from all three
 * bars. The red and green listeners do the same for their channels, and together they keep
 * activity.red, green and blue in step with the bars.
 */
package info.selmevia.android.AppTimer2;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Attach only to the blue bar: blue is taken from the bar that fired. The preview is drawn
 * from all three bars, fully opaque.
 */
final class ProfileBlueSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TextView progressText;
	final SeekBar redBar;
	final SeekBar greenBar;
	final SeekBar blueBar;
	final TextView colorPreview;
	final AlertProfileActivity activity;

	ProfileBlueSeekBarListener(final AlertProfileActivity activity,
			TextView progressText, SeekBar redBar, SeekBar greenBar,
			SeekBar blueBar, TextView colorPreview) {
		this.activity = activity;
		this.progressText = progressText;
		this.redBar = redBar;
		this.greenBar = greenBar;
		this.blueBar = blueBar;
		this.colorPreview = colorPreview;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.blue = seekBar.getProgress();
		// Concatenating with an empty string avoids setText(int), which would treat the number as
		// a resource id.
		progressText.setText("" + seekBar.getProgress());

		// Each bar's progress must stay within 0-255 for Color.argb to give the intended color.
		int color = Color.argb(255, redBar.getProgress(),
				greenBar.getProgress(), blueBar.getProgress());
		colorPreview.setBackgroundColor(color);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
