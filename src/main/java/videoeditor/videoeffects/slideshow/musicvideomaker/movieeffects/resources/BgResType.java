package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

/**
 * Background kinds: image, tiled image, solid color and blur.
 */
public enum BgResType {
	//图片
	IMAGE,
	//平铺图片
	TILE,
	//颜色
	COLOR,
	//模糊
	BLUR;
}
