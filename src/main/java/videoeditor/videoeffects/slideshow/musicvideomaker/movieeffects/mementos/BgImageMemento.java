/*
 * Saved state of an image background: on top of what the parent memento holds, it keeps the
 * background kind and a display name. createBackgroundRes hands back a fresh, empty BgImageRes of
 * the matching class to receive that state.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.mementos;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.BgImageRes;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.BgResType;

public class BgImageMemento extends BackgroundMemento {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to IMAGE, so a memento whose kind was never set still reports a plain image.
	 */
	private BgResType bgType=BgResType.IMAGE;
	private String showName;

	@Override
	public BackgroundRes createBackgroundRes() {
		return new BgImageRes();
	}

	public BgResType getBgType() {
		return bgType;
	}

	public String getShowName() {
		return showName;
	}

	public void setBgType(BgResType bgType) {
		this.bgType = bgType;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
