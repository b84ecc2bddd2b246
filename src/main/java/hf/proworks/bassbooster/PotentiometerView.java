/*
 * Image knob that turns with a circular one-finger drag. The touch angle around the view's centre
 * is tracked; each move turns the knob 3 degrees in the drag's direction within ±136 degrees,
 * redraws it rotated and reports a progress value to the listener. setProgress maps progress back
 * to an angle on the same scale, so 0 is -135 degrees and 1000 about 135, and it does not notify
 * the listener.
 */
package hf.proworks.bassbooster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PotentiometerView extends ImageView {
	public interface PotentiometerListener {
		void onPotentiometerChanged(int progress);
	}
	private PotentiometerListener listener;
	
	/**
	 * theta_old is the previous touch angle; angle is the current rotation in degrees.
	 */
	private float theta_old = 0;
	private float angle = 0;
	
    public PotentiometerView(Context context) {
        super(context);
        initialize();
    }

    public PotentiometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PotentiometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    public void setPotentiometerListener(PotentiometerListener l) {
        this.listener = l;
    }

    /**
     * Returns the touch point's angle about the centre in 0 to 360 degrees from the positive x
     * axis; with y pointing down, a point right of centre gives 0 and one below gives 90.
     */
    private float getTheta(float x, float y){
   	 float sx = x - (getWidth()/2.0f);
   	 float sy = y - (getHeight()/2.0f);
   	 float length = (float) Math.sqrt(sx*sx + sy*sy);
   	 float nx = sx/length;
   	 float ny = sy/length;
   	 float theta = (float) Math.atan2(ny,nx);

   	 final float rad2deg = (float) (180.0/Math.PI);
   	 float thetaDeg = theta*rad2deg;

   	return (thetaDeg < 0) ? thetaDeg+360.0f : thetaDeg;
   }

	public void initialize() {
		setImageResource(R.drawable.jag);
		setBackgroundResource(R.drawable.knob_large);
		this.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){
				 final float x = event.getX(0);
				 final float y = event.getY(0);
				 final float theta = getTheta(x,y);

				 switch(event.getAction() & MotionEvent.ACTION_MASK){
					 // A finger going down sets the reference angle for the drag that follows.
					 case MotionEvent.ACTION_DOWN:
					 case MotionEvent.ACTION_POINTER_DOWN:
						 theta_old = theta;
						 break;

					 case MotionEvent.ACTION_MOVE:
						 // Only the sign of the change is used, so each move event turns the knob
						 // exactly 3 degrees whatever the finger travelled.
						 float delta_theta = theta - theta_old;
						 theta_old = theta;
						 int dir = (delta_theta > 0) ? 1 : -1;
						 int speed = 3;
						 float angle_tmp = angle+(dir*speed);
						 // A step that would pass ±136 degrees is dropped, so the knob stops at
						 // its limit.
						 if((-136 <= angle_tmp) && (136 >= angle_tmp)){
							 angle = angle_tmp;
							 invalidate();
							 notifyListener(angle);
						 }
						 break;
				 }
				 // Consuming every event keeps the move events coming after the down event.
				 return true;
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		setImageResource(enabled ? R.drawable.jag_on : R.drawable.jag);
		super.setEnabled(enabled);
	}

    private void notifyListener(float degrees) {
    	if(listener != null) {
    		// Angle to progress: 0 degrees gives (0+135)*3.7 = 499 after truncation, and -135
    		// gives 0.
    		listener.onPotentiometerChanged((int) ((degrees+135)*3.7f));
    	}
    }
		
 @Override
 protected void onDraw(Canvas canvas){
	 // Rotating the canvas about the centre turns only the drawn image; the knob background is
	 // drawn before onDraw and stays still.
	 canvas.rotate(angle, getWidth()/2, getHeight()/2);
	 super.onDraw(canvas);
 }

public void setProgress(int progress) {
	// Progress to angle: 500 gives 500/3.7 - 135, about 0.14 degrees.
	angle = progress/3.7f -135;
	invalidate();
}
}
