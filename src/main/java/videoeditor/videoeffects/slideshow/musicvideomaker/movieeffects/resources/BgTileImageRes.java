/*
 * Tiled background: the asset is repeated across a fixed-size square bitmap instead of shown once.
 * State travels through BgTileImageMemento, so a restored copy is again a tile resource.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import lib.image.asset.util.AssetImages;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.mementos.BgTileImageMemento;

public class BgTileImageRes extends BgImageRes {

	@Override
	public ObjectMemento createMemento() {
		BgTileImageMemento memento=new BgTileImageMemento();
		memento.setName(getName());
		memento.setFitType(getFitType());
		memento.setImageType(getImageType());
		memento.setImageFileName(getImageFileName());
		memento.setBgType(getBgType());
		memento.setShowName(getShowName());
		return memento;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		// The canvas size ignores the tile size: for example a 200 px tile repeats 4 times across
		// an 800 px square.
		int showSize = RightVideoApplication.isLowPhone ? 600 : 800;
		// Loaded without the extra argument that BgImageRes passes on low-end phones.
		Bitmap bitmap = AssetImages.getImageFromAsset(getResources(), imageFileName);
		Bitmap bmp=Bitmap.createBitmap(showSize, showSize, Bitmap.Config.RGB_565);
		Paint paint = new Paint();
		// If the asset failed to load, no shader is set and drawPaint fills the square with the
		// paint's default color.
		if (bitmap!=null&&!bitmap.isRecycled()) {
			BitmapShader bitmapShader = new BitmapShader(bitmap,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
			paint.setShader(bitmapShader);
		}
		paint.setAntiAlias(true);
		Canvas c = new Canvas(bmp);
		c.drawPaint(paint);
		// The shader is detached and the source tile recycled after drawing, because bmp holds its
		// own pixels and is the only bitmap returned.
		paint.setShader(null);
		if (bitmap!=null&&!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return bmp;
	}
	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		// Only tile mementos are accepted; a plain BgImageMemento is ignored.
		if (memento instanceof BgTileImageMemento) {
			BgTileImageMemento st=(BgTileImageMemento) memento;
			setName(st.getName());
			fitType=st.getFitType();
			setImageType(st.getImageType());
			setImageFileName(st.getImageFileName());
			setBgType(st.getBgType());
			setShowName(st.getShowName());
		}
	}
}
