/*
 * Memento for tiled backgrounds: it keeps every field of BgImageMemento and only changes the
 * factory, so restoring yields a BgTileImageRes rather than a plain image resource.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.BgTileImageRes;

public class BgTileImageMemento extends BgImageMemento {
	private static final long serialVersionUID = 1L;
	
	@Override
	public BackgroundRes createBackgroundRes() {
		return new BgTileImageRes();
	}
}
