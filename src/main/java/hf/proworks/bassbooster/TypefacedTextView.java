package hf.proworks.bassbooster;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the level read-out; no font ships with the app, so it keeps the system's.
 */
public class TypefacedTextView extends TextView {

	/**
	 * Layout inflation calls this two-argument constructor for views declared in XML.
	 */
	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
