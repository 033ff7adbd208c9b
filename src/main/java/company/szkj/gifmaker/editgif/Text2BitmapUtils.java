/*
 * Renders a string into a new ARGB bitmap of the given width. The text is split into equal-length
 * lines, the font is sized so one full line fills 90% of the width, and each line is centred
 * horizontally.
 */
package company.szkj.gifmaker.editgif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

public class Text2BitmapUtils {

	public static Bitmap getBitmap(Context mContext, String textStr,
			int canvasWidth, int maxLineSize, int minLineSize,
			String fontColor, String fontName, int backColor) {
		// A zero width or zero maxLineSize returns null; the maxLineSize check also guards the
		// division used for the text size.
		if (canvasWidth == 0 || maxLineSize == 0) {
			return null;
		}

		if (TextUtils.isEmpty(textStr)) {
			return null;
		}

		// 超过每行最大字数时按每行最大字数分多行排版，否则单行排版
		int len = textStr.length();
		int line = 1;
		int textEachLineMaxCount = maxLineSize;
		// Example with max 8 and min 4: 10 characters give 2 lines of 8, 6 characters give one
		// line of 6, and 3 characters keep the size computed for 4, so short text isn't enlarged.
		if (len <= minLineSize) {
			textEachLineMaxCount = minLineSize;
		} else if (len >= textEachLineMaxCount) {
			line = (len - 1) / textEachLineMaxCount + 1;
		} else {
			textEachLineMaxCount = len;
		}
		// A width of 720 with 8 characters per line gives 720*9/10/8 = 81 px text.
		int textSize = canvasWidth * 9 / 10 / textEachLineMaxCount;

		int parseFontColor = 0xff221133;
		if (!TextUtils.isEmpty(fontColor)) {
			try {
				parseFontColor = Color.parseColor(fontColor);
			} catch (Exception e) {

			}
		}

		Typeface typeface = null;
		try {
			if (TextUtils.isEmpty(fontName)) {
				typeface = Typeface.create("宋体", Typeface.BOLD);
			} else {
				typeface = Typeface.createFromAsset(mContext.getAssets(),
						fontName);
			}
		} catch (Exception e1) {
			typeface = Typeface.create("宋体", Typeface.BOLD);
		}

		Paint paint = new Paint();
		paint.setColor(parseFontColor);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);// 去除锯齿
		paint.setFilterBitmap(true);// 对位图进行滤波处理
		paint.setTextSize(textSize);

		// The extra third of a text size leaves room below the last baseline; 2 lines of 81 px
		// give 189 px.
		int canvaHeight = line * textSize + textSize / 3;

		Bitmap textBitmap = Bitmap.createBitmap(canvasWidth, canvaHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(textBitmap);
		canvas.drawColor(backColor);
		for (int i = 0; i < line; i++) {
			int fromIndex = i * textEachLineMaxCount;
			int toIndex = (i + 1) * textEachLineMaxCount;
			if (toIndex >= len) {
				toIndex = len;
			}
			// 文字整体居中
			int x = len < textEachLineMaxCount ? (canvasWidth - len * textSize)
					/ 2 : (canvasWidth - textEachLineMaxCount * textSize) / 2;
			// Centring assumes each character is textSize wide: (720 - 8*81)/2 = 36 px. The
			// baseline of line i sits at textSize*(i+1).
			canvas.drawText(textStr, fromIndex, toIndex, x, (0 + textSize
					* (i + 1)), paint);
		}
		return textBitmap;
	}

}
