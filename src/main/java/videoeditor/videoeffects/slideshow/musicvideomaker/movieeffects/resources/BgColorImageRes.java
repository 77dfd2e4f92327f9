/*
 * Solid-color background whose only source is an int color, drawn on demand into a square bitmap.
 * It saves and restores its name, background kind, display name and color through
 * BgColorImageMemento.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.mementos.BgColorImageMemento;

public class BgColorImageRes extends BgImageRes {
	protected int color;

	@Override
	public ObjectMemento createMemento() {
		BgColorImageMemento memento=new BgColorImageMemento();
		memento.setName(getName());
		memento.setBgType(getBgType());
		memento.setShowName(getShowName());
		memento.setColor(color);
		return memento;
	}
	public int getColor() {
		return color;
	}
	@Override
	public Bitmap getLocalImageBitmap() {
		// The square is 600 px on phones flagged low-end and 800 px otherwise; RGB_565 uses half
		// the memory of ARGB_8888 and has no alpha channel.
		int showSize = RightVideoApplication.isLowPhone ? 600 : 800;
		Bitmap bmp=Bitmap.createBitmap(showSize, showSize, Bitmap.Config.RGB_565);
		Canvas canvas=new Canvas(bmp);
		canvas.drawColor(color);
		return bmp;
	}
	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		// A memento of any other class leaves this resource unchanged, including a plain
		// BgImageMemento.
		if (memento instanceof BgColorImageMemento) {
			BgColorImageMemento st=(BgColorImageMemento) memento;
			setName(st.getName());
			setBgType(st.getBgType());
			setShowName(st.getShowName());
			color=st.getColor();
		}
	}
	public void setColor(int color) {
		this.color = color;
	}
	
}
