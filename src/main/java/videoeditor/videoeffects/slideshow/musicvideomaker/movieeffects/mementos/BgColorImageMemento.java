package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.BgColorImageRes;

/** Saved state of a solid-colour background: the image memento's fields and the colour. */
public class BgColorImageMemento extends BgImageMemento {
	private static final long serialVersionUID = 1L;
	private int color;

	@Override
	public BackgroundRes createBackgroundRes() {
		return new BgColorImageRes();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
