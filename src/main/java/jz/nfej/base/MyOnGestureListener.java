/*
 * Turns a fling into a left or right swipe callback. onFling compares the down and up events and
 * calls the registered MyGestureInterface, if one is set, only when the horizontal travel exceeds
 * 100 px and the vertical drift stays under 100 px.
 */
package jz.nfej.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private MyGestureInterface mGestureLister;
	
	
	public interface MyGestureInterface
	{
		public void toLeft();
		public void toRight();
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float mMinBegin = 100.0f;
		float mMinEnd = 0;
		float beginX = e1.getX();
		float endX = e2.getX();
		float beginY = e1.getY();
		float endY = e2.getY();
		// Example: down at x=300 and up at x=150 gives 150 > 100, which is a left swipe if the y
		// drift is under 100. Because mMinEnd is 0, any non-zero horizontal speed passes.
		if (beginX - endX > mMinBegin && Math.abs(velocityX) > mMinEnd )
		{
			if(  Math.abs(endY - beginY) < mMinBegin )
			{
				if( mGestureLister != null)
				{
					mGestureLister.toLeft();
				}
			}
		}
		else if (endX - beginX > mMinBegin && Math.abs(velocityX) > mMinEnd && beginY - endY < 100.0f)
		{
			
			if(  Math.abs(endY - beginY) < mMinBegin )
			{
				if( mGestureLister != null)
				{
					mGestureLister.toRight();
				}
			}
		}
			
		return false;
	}
	
	public void setOnMyGestureInterface( MyGestureInterface g)
	{
		mGestureLister = g;
	}
	
	

}
