/*
 * Builds the watermark bitmaps that are handed to native code, and gathers small media, camera,
 * text-measuring and window helpers around them. createWatermarkByStyle sends each style to one of
 * the private create* builders. Each builder reads the current location, weather and clock from
 * GlobalBean and makes an ARGB bitmap as wide as GlobalBean.getWatermarkWidth() and as tall as its
 * text rows. It draws a logo column on the left, with drawAppLogo or with a weather icon, and
 * white text to its right. applyWatermark sends a bitmap's pixels to JNIControl together with a
 * position and size that depend on orientation and capture state. The two schedule* methods do
 * capture and preview-refresh work on new threads.
 */
package com.beltazo.tourvids.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherLive;
import com.beltazo.tourvids.JniProcessing.JNIControl;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.weather.LocalWeatherLive2;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WatermarkRenderer {

	private static final SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat(
			"HH:mm:ss");

	private static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(
			"HH:mm");

	/**
	 * Used only by formatDate; each builder creates its own yyyy-MM-dd formatter.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Horizontal gap in pixels between the logo column and the text, and between text blocks and
	 * divider strokes. fitTextToWidth and the StaticLayouts also subtract it when they work out
	 * the width left for text.
	 */
	private static final int watermarkPadding = DensityUtil.dpToPx(8);

	/**
	 * Decoded once when the class is initialised, so VidgoApplication.getInstance() must already
	 * return the application the first time this class is used. drawAppLogo scales it for each
	 * watermark, and fitTextToWidth uses its aspect ratio to estimate how wide the logo column
	 * will be.
	 */
	private static final Bitmap logoBitmap = BitmapFactory.decodeResource(
			VidgoApplication.getInstance().getResources(),
			R.drawable.logo_watermark);

	/**
	 * Height of an 11sp line, the size drawAppLogo uses for the application name; it is the space
	 * that method keeps free under the scaled logo.
	 */
	public static float getDefaultLineHeight() {
		return getTextHeight(11);
	}

	/**
	 * Pixel height of one line at the given sp size. FontMetrics.ascent is negative, so descent -
	 * ascent is the full glyph span, rounded up to a whole pixel. The builders add these heights
	 * together to size their bitmaps.
	 */
	public static float getTextHeight(float fontSize) {
		Paint p = new Paint();
		p.setTextSize(DensityUtil.spToPx(fontSize));
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		float height = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.ascent);
		return height;
	}

	/**
	 * Returns the larger of a and PreDefineValues.screenWidth: for a = 720 and screenWidth 1080 it
	 * returns 1080, and for a = 1440 it returns 1440. applyWatermark uses it on picture and
	 * preview heights.
	 */
	public static int clampToMinWidth(int a) {
		if (PreDefineValues.screenWidth > a) {
			a = PreDefineValues.screenWidth;
		}
		return a;
	}

	/**
	 * Limits focusValue to [min, max]; getFocusRect uses it to keep each edge inside the
	 * -1000..1000 focus grid.
	 */
	private static int clamp(int focusValue, int min, int max) {
		if (focusValue > max) {
			focusValue = max;
		} else if (focusValue < min) {
			focusValue = min;
		}
		return focusValue;
	}

	/**
	 * reqGlEsVersion keeps the major version in the upper 16 bits, so 0x30000 is 3.0 and 0x20000
	 * is 2.0. Anything below 2.0 gives -1.
	 */
	public static int getOpenGlesLevel(Context c) {
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		if (info.reqGlEsVersion >= 0x30000) {
			return 3;
		} else if (info.reqGlEsVersion >= 0x20000) {
			return 2;
		} else {
			return -1;
		}
	}

	/**
	 * Draws the logo scaled to fill the given height minus one 11sp text line and a 4sp gap, with
	 * the application name on the bottom line. It returns the width of this column so callers
	 * start their text at that x plus watermarkPadding. The paint's text size is left at 11sp,
	 * which is why every caller sets its own size afterwards.
	 */
	public static int drawAppLogo(Canvas canvas, Paint paint,
			float backgroundHeight) {
		String appName = VidgoApplication.getInstance().getResources()
				.getString(R.string.app_name);
		int spaceSize = DensityUtil.spToPx(4);
		float backgroundLimitHeight = backgroundHeight;
		// Uniform factor that maps the logo's own height onto the space above the name line, so
		// the logo keeps its aspect ratio.
		float scale = (backgroundLimitHeight - getDefaultLineHeight() - spaceSize)
				/ (float) logoBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap bitmapNew = Bitmap.createBitmap(logoBitmap, 0, 0,
				logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);

		// mark the position of app name
		int appNameWidth = measureTextWidth(appName, 11);
		float appNameLeft = 0;
		// mark the width of bitmap final
		int actualWidthLeft = bitmapNew.getWidth();

		// The narrower of logo and name is centred over the wider one using integer halves. For a
		// 100-px name and a 60-px logo, the logo is drawn at x = 20 and 100 is returned.
		if (appNameWidth > bitmapNew.getWidth()) {
			appNameLeft = appNameWidth / 2 - bitmapNew.getWidth() / 2;
			actualWidthLeft = appNameWidth;
		}

		canvas.drawBitmap(bitmapNew, appNameLeft, 0, paint);

		paint.setTextSize(DensityUtil.spToPx(11));
		float textLeft = 0;
		// When the logo is at least as wide as the name, the name is centred under it instead; at
		// most one of the two offsets is non-zero.
		if (appNameWidth <= bitmapNew.getWidth()) {
			textLeft = bitmapNew.getWidth() / 2 - appNameWidth / 2;
		}

		// The baseline sits descent above the bottom edge, so the name's descenders end exactly at
		// backgroundHeight.
		float textHeight = backgroundLimitHeight
				- paint.getFontMetrics().descent;

		canvas.drawText(appName, textLeft, textHeight, paint);
		return actualWidthLeft;
	}

	/**
	 * Scans tracks in index order and returns the first whose MIME type starts with video/. With
	 * several video tracks the lowest index wins, and -1 means the container has none.
	 */
	public static int findVideoTrack(MediaExtractor extractor) {
		int numTracks = extractor.getTrackCount();
		for (int i = 0; i < numTracks; ++i) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("video/")) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Uniform scale with filtering; for scale 0.5 a 200x100 bitmap becomes 100x50.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Maps each WATERMARK_STYLE to its builder; a style without a case here leaves the result
	 * null. Builders read the live GlobalBean state when called, so a later call shows the current
	 * clock, location and weather.
	 */
	public static Bitmap createWatermarkByStyle(GlobalBean.WATERMARK_STYLE style) {

		Bitmap bitmap = null;
		switch (style) {

		case SITE_COUNTRY_CITY_DATE_TIME:
			bitmap = createSiteCountryCityDateTime();
			break;

		case TIME_DATE:
			bitmap = createTimeDate();
			break;

		case SITE_COUNTRY_CITY:
			bitmap = createSiteCountryCity();
			break;

		case CITY_COUNTRY_DATE:
			bitmap = createCityCountryDate();
			break;

		case COUNTRY_LOCATION:
			bitmap = createCountryLocation();
			break;

		case LOCATION_ALTITUDE_COUNTRY:
			bitmap = createLocationAltitudeCountry();
			break;

		case DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION:
			bitmap = createDegreesDateTimeCountry();
			break;

		case LOCATION_DATE_TIME_COUNTRY:
			bitmap = createLocationDateTimeCountry();
			break;

		case WEATHER_SITE_CITY:
			bitmap = createWeatherSiteCity();
			break;

		case SITE_DATE_TIME_DEGREE:
			bitmap = createSiteDateTimeDegree();
			break;

		case LOGO:
			bitmap = createLogoBitmap();
			break;

		case ALL:
			bitmap = createAllInfoBitmap();
			break;

		case ALL_LESS:
			bitmap = createCompactInfoBitmap();
			break;

		}
		return bitmap;

	}

	/**
	 * Decodes an image file to exactly dstWidth x dstHeight in two passes. A bounds-only decode
	 * reads the size, then a subsampled decode is centre-cropped and scaled by
	 * ThumbnailUtils.extractThumbnail.
	 */
	public static Bitmap decodeThumbnail(String pathName, int dstWidth,
			int dstHeight) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, bitmapOptions);
		bitmapOptions.inJustDecodeBounds = false;
		int height = bitmapOptions.outHeight;
		int width = bitmapOptions.outWidth;
		// inSampleSize takes the smaller of the two ratios so neither decoded side falls below the
		// target. A 4000x3000 image for a 400x200 thumbnail gives ratios 10 and 15 and samples by
		// 10, which BitmapFactory rounds down to a power of two.
		width /= dstWidth;
		height /= dstHeight;
		bitmapOptions.inSampleSize = width >= height ? height : width;
		// A source smaller than the target gives a ratio of 0, which is raised to 1 so the image
		// is decoded at full size.
		bitmapOptions.inSampleSize = bitmapOptions.inSampleSize > 0 ? bitmapOptions.inSampleSize
				: 1;

		Bitmap bitmap = BitmapFactory.decodeFile(pathName, bitmapOptions);

		// OPTIONS_RECYCLE_INPUT recycles the subsampled intermediate once the cropped bitmap has
		// been made.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, dstWidth, dstHeight,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return bitmap;
	}

	/**
	 * Takes a video thumbnail and crops it to dstWidth x dstHeight. frameTime is passed as the
	 * second argument of createVideoThumbnail, which selects the thumbnail kind. Any exception
	 * from either step is swallowed, and the result is whatever was assigned last, or null when
	 * nothing was decoded.
	 */
	public static Bitmap loadVideoFrameThumbnail(String pathName, int dstWidth,
			int dstHeight, int frameTime) {
		Bitmap bmThumbnail = null;

		try {
			bmThumbnail = ThumbnailUtils.createVideoThumbnail(pathName,
					frameTime);
			bmThumbnail = ThumbnailUtils.extractThumbnail(bmThumbnail,
					dstWidth, dstHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e) {
		}

		if (bmThumbnail != null)
			return bmThumbnail;
		else
			return null;
	}

	/**
	 * Picks a weather drawable from the first two digits of the LocalWeatherLive2 icon code;
	 * isWatermark selects the _b variant, otherwise the _s variant is used. Codes not listed,
	 * codes shorter than two characters, and weather objects that are not LocalWeatherLive2 fall
	 * back to R.drawable.logo, so imgId is set to a drawable on each path.
	 */
	public static Bitmap getWeatherIcon(boolean isWatermark) {
		int imgId = 0;
		LocalWeatherLive weather = GlobalBean.getWeatherLive();

		if (weather != null && weather instanceof LocalWeatherLive2) {
			String localWeatherCode = ((LocalWeatherLive2) weather).getWeatherIconCode();
			if (localWeatherCode.length() >= 2) {
				// Only the two-character prefix is read, and a prefix that is not numeric makes
				// parseInt throw NumberFormatException. A leading zero is accepted: prefix 01
				// parses to 1 and selects the clear_sky drawables.
				int first2Letter = Integer.parseInt(localWeatherCode.substring(
						0, 2));
				switch (first2Letter) {
				case 1:
					imgId = isWatermark ? R.drawable.clear_sky_b
							: R.drawable.clear_sky_s;
					break;

				case 2:
					imgId = isWatermark ? R.drawable.few_clouds_b
							: R.drawable.few_clouds_s;
					break;

				case 3:
					imgId = isWatermark ? R.drawable.scattered_clouds_b
							: R.drawable.scattered_clouds_s;
					break;

				case 4:
					imgId = isWatermark ? R.drawable.broken_clouds_b
							: R.drawable.broken_clouds_s;
					break;

				case 9:
					imgId = isWatermark ? R.drawable.shower_rain_b
							: R.drawable.shower_rain_s;
					break;

				case 10:
					imgId = isWatermark ? R.drawable.rain_b : R.drawable.rain_s;
					break;

				case 11:
					imgId = isWatermark ? R.drawable.thunderstorm_b
							: R.drawable.thunderstorm_s;
					break;

				case 13:
					imgId = isWatermark ? R.drawable.snow_b : R.drawable.snow_s;
					break;

				case 50:
					imgId = isWatermark ? R.drawable.mist_b : R.drawable.mist_s;
					break;

				default:
					imgId = R.drawable.logo;
					break;
				}
			} else
				imgId = R.drawable.logo;
		} else
			imgId = R.drawable.logo;

		if (imgId != 0)
			return BitmapFactory.decodeResource(VidgoApplication.getInstance()
					.getResources(), imgId);
		else
			return null;
	}

	/**
	 * Converts a touch point in screen pixels into a square on the -1000..1000 grid used for
	 * Camera focus and metering areas. The side is 60dp times focusSize, taken in pixels and used
	 * directly as grid units. x is always scaled by screenWidth; y uses screenWidth at orientation
	 * 0 or 180 and screenHeight otherwise.
	 */
	public static Rect getFocusRect(float rawX, float rawY, float focusSize) {
		int touchAreaSize = Float.valueOf(
				DensityUtil.dpToPx(60) * focusSize).intValue();

		float focusSubValue = 2000f;
		int touchX;
		int touchY;

		// Linear map: rawX 0 gives -1000, rawX equal to screenWidth gives 1000, and the centre
		// gives 0.
		touchX = (int) ((rawX / (float) PreDefineValues.screenWidth)
				* focusSubValue - 1000f);

		if (GlobalBean.getOrientation() == 0 || GlobalBean.getOrientation() == 180) {
			touchY = (int) ((rawY / (float) PreDefineValues.screenWidth)
					* focusSubValue - 1000f);
		} else {
			touchY = (int) ((rawY / (float) PreDefineValues.screenHeight)
					* focusSubValue - 1000f);
		}

		int imageFocusLeft;
		int imageFocusRight;
		int imageFocusTop;
		int imageFocusBottom;

		// Right and bottom come from the already clamped left and top. Near the negative edge the
		// square keeps its size: touchX -1000 with side 180 gives -1000..-820. Near the positive
		// edge it shrinks: touchX 950 gives 860..1000.
		imageFocusLeft = clamp(touchX - touchAreaSize / 2, -1000, 1000);

		imageFocusRight = clamp(imageFocusLeft + touchAreaSize, -1000,
				1000);

		imageFocusTop = clamp(touchY - touchAreaSize / 2, -1000, 1000);

		imageFocusBottom = clamp(imageFocusTop + touchAreaSize, -1000,
				1000);

		Rect rect = new Rect(imageFocusLeft, imageFocusTop, imageFocusRight,
				imageFocusBottom);

		return rect;
	}

	/**
	 * Result of fitTextToWidth. It holds the text to draw (possibly cut short with six dots) and
	 * its size in sp for DensityUtil.spToPx. It also holds the pixel height to reserve, which is
	 * one or two lines at that size.
	 */
	static class FittedText {

		public String text;

		public int textSize;

		public float lineHeight;

		/**
		 * Starts with empty text; fitTextToWidth sets all three fields on every path before it
		 * returns.
		 */
		public FittedText() {
			this.text = "";
		}
	}

	/**
	 * Chooses a font size and line count so the text fits beside the logo column. The column width
	 * is estimated by scaling logoBitmap's aspect ratio to the whole watermark height, which is
	 * resHeight plus the text's own lines. It tries one line at 24sp, then one line at 23 down to
	 * 13sp, then two lines at 14sp, and finally shortens the text at 14sp until it fits in two
	 * lines. resHeight is the height of the other rows, so callers size their bitmap as resHeight
	 * plus the returned lineHeight.
	 */
	public static FittedText fitTextToWidth(String text, float resHeight) {

		FittedText fittedText = new FittedText();

		int txtWidth = measureTextWidth(text, 24);
		float height = (resHeight + getTextHeight(24))
				/ logoBitmap.getHeight();
		// 1文本需要的空间
		// 2空余空间
		if (txtWidth
				/ (GlobalBean.getWatermarkWidth()
						- (int) Math.ceil(height * logoBitmap.getWidth())
						- watermarkPadding + 0) == 0) {
			fittedText.text = text;
			fittedText.textSize = 24;
			fittedText.lineHeight = 1 * getTextHeight(24);
			return fittedText;
		} else {

			// Each smaller size also lowers the estimated watermark height, so the reserved logo
			// width shrinks and the free width grows a little.
			for (int i = 23; i >= 13; i--) {
				float height2 = (resHeight + getTextHeight(i))
						/ logoBitmap.getHeight();
				if (measureTextWidth(text, i)
						/ (GlobalBean.getWatermarkWidth()
								- (int) Math.ceil(height2
										* logoBitmap.getWidth())
								- watermarkPadding + 0) == 0) {
					fittedText.text = text;
					fittedText.textSize = i;
					fittedText.lineHeight = 1 * getTextHeight(i);
					return fittedText;
				}
			}

			// lets try two lines
			int fontSize = 14;

			// Two 14sp lines make the watermark taller, so the logo estimate grows and
			// remainingWidth is worked out again for this case.
			float height3 = (resHeight + (2 * getTextHeight(fontSize)))
					/ logoBitmap.getHeight();
			int remainingWidth = GlobalBean.getWatermarkWidth()
					- (int) Math.ceil(height3 * logoBitmap.getWidth())
					- watermarkPadding;

			int txtWidthRemaining = measureTextWidth(text, fontSize);
			// Two-line test: the width must be below twice the free width, so 500 / (2 × 320) = 0
			// passes. The wrapping itself is done by the StaticLayout each caller builds.
			int result = txtWidthRemaining / (remainingWidth * 2);
			if (result == 0) {
				fittedText.text = text;
				fittedText.textSize = fontSize;
				fittedText.lineHeight = 2 * getTextHeight(fontSize);
				return fittedText;
			} else {

				StringBuilder builder = new StringBuilder(text);

				int fontSizeSecond = 14;

				// shorten the text and append dots until it fits in two lines
				int remainingTime = text.length() - 6;
				// The first pass keeps length − 6 characters; each later pass cuts one more
				// character from the previous result before adding the dots again. A 20-character
				// text is tried as 14 characters plus dots, then 13, and so on. Text of six
				// characters or fewer skips the loop and is returned unshortened at 14sp.
				if (remainingTime > 0) {
					while (result != 0) {

						String subString = builder.substring(0, remainingTime);
						builder = new StringBuilder(subString + "......");

						result = measureTextWidth(builder.toString(),
								fontSizeSecond) / (remainingWidth * 2);
						remainingTime--;
					}
				}

				fittedText.text = builder.toString();
				fittedText.textSize = fontSizeSecond;
				fittedText.lineHeight = 2 * getTextHeight(fontSizeSecond);

				return fittedText;
			}

		}
	}

	/**
	 * Converts decimal degrees to degrees, minutes and seconds by splitting the decimal string at
	 * the point. The fraction times 60 gives minutes, and that result's fraction times 60 gives
	 * seconds, each truncated. For 31.2304: 0.2304 × 60 ≈ 13.824 gives 13', and 0.824 × 60 ≈ 49.44
	 * gives 49", so the output is 31°13'49". Minutes and seconds below ten get a leading 0. If the
	 * decimal string does not split into exactly two parts, the result is empty.
	 */
	public static String formatDegrees(double degrees) {
		String output = "";
		String[] degs = (degrees + "").split("\\.");

		if (degs.length == 2) {
			output += degs[0];
			output += "°"; // append degree symbol

			double b = Double.valueOf("0." + degs[1]) * 60;

			String mins[] = (b + "").split("\\.");

			if (mins.length == 2) {
				if (mins[0].length() == 1) {
					output += "0";
				}
				output += mins[0];
				output += "'"; // append minutes symbol

				double c = Double.valueOf("0." + mins[1]) * 60;

				String secs[] = (c + "").split("\\.");

				if (secs.length == 2) {
					if (secs[0].length() == 1) {
						output += "0";
					}
					output += secs[0];
					output += "\""; // append seconds symbol
				} else {
					// Fallback when the seconds value does not split into two parts: seconds print
					// as 00.
					output += "00\""; // append seconds symbol
				}
			} else {
				output += "00'00\""; // append minutes and seconds symbols
			}
		}

		return output;
	}

	/**
	 * timeStamp is in seconds and is multiplied by 1000 for Date, so 86400 formats as the day
	 * after the epoch in the default time zone, 1970-01-02 in UTC.
	 */
	public static String formatDate(long timeStamp) {
		return dateFormat.format(new Date(timeStamp * 1000));
	}

	/**
	 * Maps a numeric weather code string to a localized description resource. Codes without a case
	 * give "", and a non-numeric string makes parseInt throw NumberFormatException.
	 */
	public static String getWeatherDescription(String weatherCode) {
		int idx = -1;
		String description = "";

		int parseInt = Integer.parseInt(weatherCode);
		switch (parseInt) {
		case 200:
			idx = R.string.weather_200;
			break;
		case 201:
			idx = R.string.weather_201;
			break;
		case 202:
			idx = R.string.weather_202;
			break;
		case 210:
			idx = R.string.weather_210;
			break;
		case 211:
			idx = R.string.weather_211;
			break;
		case 212:
			idx = R.string.weather_212;
			break;
		case 221:
			idx = R.string.weather_221;
			break;
		case 230:
			idx = R.string.weather_230;
			break;
		case 231:
			idx = R.string.weather_231;
			break;
		case 232:
			idx = R.string.weather_232;
			break;
		case 300:
			idx = R.string.weather_300;
			break;
		case 301:
			idx = R.string.weather_301;
			break;
		case 302:
			idx = R.string.weather_302;
			break;
		case 310:
			idx = R.string.weather_310;
			break;
		case 311:
			idx = R.string.weather_311;
			break;
		case 312:
			idx = R.string.weather_312;
			break;
		case 313:
			idx = R.string.weather_313;
			break;
		case 314:
			idx = R.string.weather_314;
			break;
		case 321:
			idx = R.string.weather_321;
			break;
		case 500:
			idx = R.string.weather_500;
			break;
		case 501:
			idx = R.string.weather_501;
			break;
		case 502:
			idx = R.string.weather_502;
			break;
		case 503:
			idx = R.string.weather_503;
			break;
		case 504:
			idx = R.string.weather_504;
			break;
		case 511:
			idx = R.string.weather_511;
			break;
		case 520:
			idx = R.string.weather_520;
			break;
		case 521:
			idx = R.string.weather_521;
			break;
		case 522:
			idx = R.string.weather_522;
			break;
		case 531:
			idx = R.string.weather_531;
			break;
		case 600:
			idx = R.string.weather_600;
			break;
		case 601:
			idx = R.string.weather_601;
			break;
		case 602:
			idx = R.string.weather_602;
			break;
		case 611:
			idx = R.string.weather_611;
			break;
		case 612:
			idx = R.string.weather_612;
			break;
		case 615:
			idx = R.string.weather_615;
			break;
		case 616:
			idx = R.string.weather_616;
			break;
		case 620:
			idx = R.string.weather_620;
			break;
		case 621:
			idx = R.string.weather_621;
			break;
		case 622:
			idx = R.string.weather_622;
			break;
		case 701:
			idx = R.string.weather_701;
			break;
		case 711:
			idx = R.string.weather_711;
			break;
		case 721:
			idx = R.string.weather_721;
			break;
		case 731:
			idx = R.string.weather_731;
			break;
		case 741:
			idx = R.string.weather_741;
			break;
		case 751:
			idx = R.string.weather_751;
			break;
		case 761:
			idx = R.string.weather_761;
			break;
		case 762:
			idx = R.string.weather_762;
			break;
		case 771:
			idx = R.string.weather_771;
			break;
		case 781:
			idx = R.string.weather_781;
			break;
		case 800:
			idx = R.string.weather_800;
			break;
		case 801:
			idx = R.string.weather_801;
			break;
		case 802:
			idx = R.string.weather_802;
			break;
		case 803:
			idx = R.string.weather_803;
			break;
		case 804:
			idx = R.string.weather_804;
			break;
		case 900:
			idx = R.string.weather_900;
			break;
		case 901:
			idx = R.string.weather_901;
			break;
		case 902:
			idx = R.string.weather_902;
			break;
		case 903:
			idx = R.string.weather_903;
			break;
		case 904:
			idx = R.string.weather_904;
			break;
		case 905:
			idx = R.string.weather_905;
			break;
		case 906:
			idx = R.string.weather_906;
			break;
		case 951:
			idx = R.string.weather_951;
			break;
		case 952:
			idx = R.string.weather_952;
			break;
		case 953:
			idx = R.string.weather_953;
			break;
		case 954:
			idx = R.string.weather_954;
			break;
		case 955:
			idx = R.string.weather_955;
			break;
		case 956:
			idx = R.string.weather_956;
			break;
		case 957:
			idx = R.string.weather_957;
			break;
		case 958:
			idx = R.string.weather_958;
			break;
		case 959:
			idx = R.string.weather_959;
			break;
		case 960:
			idx = R.string.weather_960;
			break;
		case 961:
			idx = R.string.weather_961;
			break;
		case 962:
			idx = R.string.weather_962;
			break;
		}
		if (idx != -1) {
			description = VidgoApplication.getInstance().getResources()
					.getString(idx);
		}

		return description;
	}

	/**
	 * On KitKat and later, sets full-screen layout flags and hides the status and navigation bars
	 * with IMMERSIVE_STICKY, so a swipe brings them back only for a moment. It writes
	 * systemUiVisibility through the window's LayoutParams. A null activity or window returns
	 * without change, and older releases are left as they are.
	 */
	public static void setImmersiveMode(Activity activity) {
		if (activity == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			if (window == null) {
				return;
			}
			WindowManager.LayoutParams localLayoutParams = window
					.getAttributes();
			localLayoutParams.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			window.setAttributes(localLayoutParams);
		}
	}

	/**
	 * Copies all pixels as ARGB ints in row-major order with a stride equal to the width, so pixel
	 * (x, y) is at y × width + x and a 4x3 bitmap gives 12 entries. applyWatermark passes this
	 * array to native code together with the width and height. A null bitmap gives null.
	 */
	public static int[] getBitmapPixels(Bitmap bitmap) {
		int[] pixels;
		if (bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			pixels = new int[bitmapWidth * bitmapHeight];
			bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth,
					bitmapHeight);
		} else
			pixels = null;

		return pixels;
	}

	/**
	 * Height counterpart of clampToMinWidth: returns the larger of a and
	 * PreDefineValues.screenHeight.
	 */
	public static int clampToMinHeight(int a) {
		if (PreDefineValues.screenHeight > a) {
			a = PreDefineValues.screenHeight;
		}
		return a;
	}

	/**
	 * Maps the configured orientation to a rotation in degrees: portrait gives 90, and landscape
	 * or any other value gives 0.
	 */
	public static int getPortraitRotation(Context c) {
		int orientation = c.getResources().getConfiguration().orientation;
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			return 0;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return 90;
		} else
			return 0;
	}

	/**
	 * Same scan as findVideoTrack, for the first track whose MIME type starts with audio/; -1 when
	 * there is none.
	 */
	public static int findAudioTrack(MediaExtractor extractor) {
		int numTracks = extractor.getTrackCount();

		for (int i = 0; i < numTracks; ++i) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("audio/")) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Advance width of the text at the given sp size, rounded up to whole pixels. The layouts use
	 * it to place the next block after a string and to indent the shorter coordinate.
	 */
	public static int measureTextWidth(String content, float fontSize) {
		Paint p = new Paint();
		Rect bounds = new Rect();
		p.setTextSize(DensityUtil.spToPx(fontSize));
		p.getTextBounds(content, 0, content.length(), bounds);
		return (int) Math.ceil(p.measureText(content));
	}

	/**
	 * Two rows. The top 13sp row holds date, time and temperature. Below it is the road name,
	 * fitted by fitTextToWidth and drawn with a StaticLayout so it may wrap to two lines. The
	 * height is the 13sp line plus the fitted lineHeight, rounded up.
	 */
	private static Bitmap createSiteDateTimeDegree() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = WatermarkRenderer.hourMinuteFormat.format(new Date());

		// hourMinuteFormat is 24-hour; the AM/PM suffix comes from Calendar separately.
		int ampm = Calendar.getInstance().get(Calendar.AM_PM);
		if (0 == ampm) {
			timeStr += " AM";
		} else {
			timeStr += " PM";
		}
		String dateTime = dateFormat.format(new Date()) + "  " + timeStr;

		String siteStr = "";

		// The strings stay empty when no location or weather is known, so the layout is still
		// drawn, just with blank text.
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			siteStr = aMapLocation.getRoad();
		}

		String temperatureString = "";
		if (GlobalBean.getWeatherLive() != null) {
			LocalWeatherLive weather = GlobalBean.getWeatherLive();
			temperatureString = weather.getTemperature() + "°C";
		}

		float fontSize = 13;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		FittedText site = WatermarkRenderer.fitTextToWidth(siteStr,
				line1Height);
		float height = (float) Math.ceil(site.lineHeight + line1Height);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		// The logo is drawn first so nameLeft is known before any text is placed. drawAppLogo
		// leaves the paint at 11sp, hence the reset to 13sp.
		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(13));

		float dateTextLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		// A baseline at |ascent| puts the top of the tallest glyphs at y = 0.
		float dateTextTop = Math.abs(painter.getFontMetrics().ascent);
		float date_temperatureY = dateTextTop;

		canvas.drawText(dateTime + " " + temperatureString, dateTextLeft,
				date_temperatureY, painter);

		TextPaint textPainter = new TextPaint();
		textPainter.setAntiAlias(true);
		textPainter.setColor(Color.WHITE);
		textPainter.setTextSize(DensityUtil.spToPx(site.textSize));

		// The layout width is what remains to the right of the logo column and padding, and the
		// road text wraps within it.
		StaticLayout layout = new StaticLayout(site.text, textPainter,
				GlobalBean.getWatermarkWidth() - nameLeft
				- WatermarkRenderer.watermarkPadding,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		// The translation comes after every other draw because it moves the origin for the rest of
		// this canvas. It places the layout's top site.lineHeight above the bottom edge.
		canvas.translate(dateTextLeft, height - site.lineHeight);
		layout.draw(canvas);

		return bitmap;
	}

	/**
	 * Walks the global codec list and returns the first encoder whose supported types include
	 * mime, compared ignoring case. Decoders are skipped, and null means no encoder matched.
	 */
	public static MediaCodecInfo findEncoderForType(final String mime) {
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; ++i) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			if (!codecInfo.isEncoder()) {
				continue;
			}

			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; ++j) {
				if (types[j].equalsIgnoreCase(mime)) {
					return codecInfo;
				}
			}
		}

		return null;
	}

	/**
	 * Formats as mm:ss, and anything under one second shows as 00:01. For example, 125 000 ms
	 * gives 02:05. Minutes are not folded into hours, so 3 700 000 ms gives 61:40.
	 */
	public static String formatElapsed(final long elapsedMillis) {
		long normalizeElapsed = elapsedMillis;
		if (elapsedMillis < 1000) {
			normalizeElapsed = 1000;
		}
		long totalSeconds = normalizeElapsed / 1000;
		return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	/**
	 * Sends a watermark bitmap's pixels to setWatermarkData, then works out a position from
	 * GlobalBean.getOrientation() and whether a capture is running. It stores that position in
	 * GlobalBean and sends it with setWatermarkDisplayPosition, then calls
	 * setWatermarkDisplaySize. While capturing, coordinates use the picture size and the bitmap
	 * size is divided by the picture-to-preview scale; otherwise the preview size is used without
	 * scaling. A null bitmap resets native code to a one-entry array with zero size and position.
	 */
	public static void applyWatermark(Bitmap watermarkBitmap) {

		Camera.Size picSize = GlobalBean.getPictureSize();
		Camera.Size previewSize = GlobalBean.getPreviewSize();

		// Picture-to-preview ratios. A 4000-wide picture over a 1000-wide preview gives widthScale
		// 4, so while capturing a 400-px-wide bitmap gets a display width of 100.
		float widthScale = (float) picSize.width / previewSize.width;
		float heightScale = (float) picSize.height / previewSize.height;

		int logoWidth = watermarkBitmap != null ? watermarkBitmap.getWidth() : 0;
		int logoHeight = watermarkBitmap != null ? watermarkBitmap.getHeight() : 0;

		if (null != watermarkBitmap) {

			final int[] pixels = WatermarkRenderer
					.getBitmapPixels(watermarkBitmap);

			if (pixels != null) {
				JNIControl.setWatermarkData(pixels, logoWidth, logoHeight);

				// Orientations other than 0, 90, 180 and 270 skip every case, so the position
				// already stored in GlobalBean is sent unchanged.
				switch (GlobalBean.getOrientation()) {
				case 0: {
					// At 0 degrees widthScale is taken from the heights instead, to match the
					// swapped sides below.
					widthScale = (float) picSize.height / previewSize.height;

					// the watermark is rotated, so its sides are swapped
					logoHeight = watermarkBitmap.getWidth();
					logoWidth = watermarkBitmap.getHeight();

					// While capturing, x is 40 px plus the scaled width in from the far edge of
					// max(picture height, screen width), and y is 40. In preview, both x and y are
					// 40 px plus the bitmap size in from the far edge of max(preview height,
					// screen width).
					if (GlobalBean.isCapturing()) {
						Camera.Size captured_image_sz = GlobalBean.getPictureSize();
						GlobalBean.setWatermarkX(WatermarkRenderer
								.clampToMinWidth(captured_image_sz.height)
								- (int) (logoWidth / widthScale)
								- 40);
						GlobalBean
								.setWatermarkY(40);
					} else {
						Camera.Size perview_image_sz = GlobalBean.getPreviewSize();
						GlobalBean.setWatermarkX(WatermarkRenderer
								.clampToMinWidth(perview_image_sz.height)
								- logoWidth - 40);
						GlobalBean.setWatermarkY(WatermarkRenderer
								.clampToMinWidth(perview_image_sz.height)
								- logoHeight
								- 40);
					}

				}
					break;

				// At 90 degrees the sides keep their roles. While capturing, the bitmap sits 40 px
				// in from the far corner of the picture, using scaled sizes. In preview it sits 40
				// px in from the right edge at y = 40.
				case 90: {
					if (GlobalBean.isCapturing()) {
						Camera.Size captured_image_sz = GlobalBean.getPictureSize();
						GlobalBean
								.setWatermarkX(WatermarkRenderer
										.clampToMinHeight(captured_image_sz.width)
										- (int) (logoWidth / widthScale)
										- 40);
						GlobalBean
								.setWatermarkY(WatermarkRenderer.clampToMinWidth(captured_image_sz.height)
										- (int) (logoHeight / heightScale)
										- 40);
					} else {
						Camera.Size perview_image_sz = GlobalBean.getPreviewSize();
						GlobalBean.setWatermarkX(WatermarkRenderer
								.clampToMinHeight(perview_image_sz.width)
								- logoWidth - 40);
						GlobalBean
								.setWatermarkY(40);
					}

				}
					break;

				case 180: {
					// At 180 degrees heightScale is taken from the widths, the counterpart of the
					// 0-degree case.
					heightScale = (float) picSize.width / previewSize.width;

					// the watermark is rotated, so its sides are swapped
					logoHeight = watermarkBitmap.getWidth();
					logoWidth = watermarkBitmap.getHeight();

					// While capturing, x is 40 and y is 40 px plus the scaled height in from the
					// far edge; in preview the bitmap sits at (40, 40).
					if (GlobalBean.isCapturing()) {
						Camera.Size captured_image_sz = GlobalBean.getPictureSize();
						GlobalBean.setWatermarkY(WatermarkRenderer
								.clampToMinWidth(captured_image_sz.height)
								- (int) (logoHeight / heightScale)
								- 40);
						GlobalBean
								.setWatermarkX(40);
					} else {
						GlobalBean
								.setWatermarkX(40);
						GlobalBean
								.setWatermarkY(40);
					}

				}
					break;

				// At 270 degrees x is always 40; y is 40 while capturing and 40 px plus the bitmap
				// height in from the far edge of the preview height otherwise.
				case 270: {
					if (GlobalBean.isCapturing()) {
						GlobalBean.setWatermarkX(40);
						GlobalBean
								.setWatermarkY(40);
					} else {
						Camera.Size perview_image_sz = GlobalBean.getPreviewSize();
						GlobalBean
								.setWatermarkX(40);
						GlobalBean
								.setWatermarkY(WatermarkRenderer.clampToMinWidth(perview_image_sz.height)
										- logoHeight
										- 40);
					}
				}
					break;
				}

				JNIControl.setWatermarkDisplayPosition(
						GlobalBean.getWatermarkX(),
						GlobalBean.getWatermarkY());

				// The size uses logoWidth and logoHeight after any side swap and, while capturing,
				// the scales after any recomputation above.
				if (GlobalBean.isCapturing())
					JNIControl.setWatermarkDisplaySize(
							(int) (logoWidth / widthScale),
							(int) (logoHeight / heightScale));
				else
					JNIControl.setWatermarkDisplaySize(logoWidth, logoHeight);

			}
		} else {
			JNIControl.setWatermarkData(new int[1], 0, 0);
			JNIControl.setWatermarkDisplayPosition(0, 0);
			JNIControl.setWatermarkDisplaySize(0, 0);
		}
	}

	/**
	 * Three rows beside the logo: country and city at 11sp, road at 16sp, then date and time at
	 * 11sp. The height is the sum of the three line heights, rounded up, and each baseline is
	 * |ascent| at its own size plus the heights of the rows above.
	 */
	private static Bitmap createSiteCountryCityDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = WatermarkRenderer.hourMinuteFormat.format(new Date());
		int ampm = Calendar.getInstance().get(Calendar.AM_PM);
		if (0 == ampm) {
			timeStr += " AM";
		} else {
			timeStr += " PM";
		}
		String dateTime = dateFormat.format(new Date()) + "  " + timeStr;

		String siteStr = "";
		String cityStr = "";
		String countryStr = "";

		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			countryStr = aMapLocation.getCountry();
			cityStr = aMapLocation.getCity();
			siteStr = aMapLocation.getRoad();
		}

		float fontSize = 11;
		float fontHeight = WatermarkRenderer.getTextHeight(fontSize);
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		float line2Height = fontHeight;
		float line3Height = WatermarkRenderer.getTextHeight(16);
		float height = (float) Math.ceil(line1Height + line2Height + line3Height);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(11));

		float infoLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float countryY = Math.abs(painter.getFontMetrics().ascent);

		// With no location both fields are empty, and only the comma is drawn.
		canvas.drawText(countryStr + "," + cityStr, infoLeft, countryY, painter);

		painter.setTextSize(DensityUtil.spToPx(16));
		// line2Height is the 11sp first row here, so the 16sp road row starts just below it.
		float siteY = Math.abs(painter.getFontMetrics().ascent) + line2Height;
		canvas.drawText(siteStr, infoLeft, siteY, painter);

		painter.setTextSize(DensityUtil.spToPx(11));
		// The last baseline adds both upper rows, the 11sp row and the 16sp row.
		float timeY = Math.abs(painter.getFontMetrics().ascent) + line2Height
				+ line3Height;
		canvas.drawText(dateTime, infoLeft, timeY, painter);

		return bitmap;
	}

	/**
	 * Returns the localized name for a style filter index. Only the listed indices have names; any
	 * other index gives "".
	 */
	public static String getStyleFilterName(int filterIndex) {

		int idx = -1;
		String filterNameString = "";
		switch (filterIndex) {
		case 0:
			idx = R.string.stylefilter_0;
			break;
		case 3:
			idx = R.string.stylefilter_3;
			break;
		case 4:
			idx = R.string.stylefilter_4;
			break;
		case 6:
			idx = R.string.stylefilter_6;
			break;
		case 7:
			idx = R.string.stylefilter_7;
			break;
		case 14:
			idx = R.string.stylefilter_14;
			break;
		case 20:
			idx = R.string.stylefilter_20;
			break;
		case 24:
			idx = R.string.stylefilter_24;
			break;
		case 36:
			idx = R.string.stylefilter_36;
			break;
		case 47:
			idx = R.string.stylefilter_47;
			break;
		case 49:
			idx = R.string.stylefilter_49;
			break;
		case 53:
			idx = R.string.stylefilter_53;
			break;
		case 58:
			idx = R.string.stylefilter_58;
			break;
		case 101:
			idx = R.string.stylefilter_101;
			break;
		}

		if (idx != -1) {
			filterNameString = VidgoApplication.getInstance().getResources()
					.getString(idx);
		}
		return filterNameString;
	}

	/**
	 * Country and city on a top 13sp row, with the fitted road name below, drawn the same way as
	 * in createSiteDateTimeDegree.
	 */
	private static Bitmap createSiteCountryCity() {
		String siteStr = "";
		String cityStr = "";

		String countryStr = "";

		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			countryStr = aMapLocation.getCountry();
			cityStr = aMapLocation.getCity();
			siteStr = aMapLocation.getRoad();
		}

		float fontSize = 13;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		FittedText site = WatermarkRenderer.fitTextToWidth(siteStr,
				line1Height);
		float height = (float) Math.ceil(site.lineHeight + line1Height);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(13));

		float infoLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float countryY = Math.abs(painter.getFontMetrics().ascent);

		canvas.drawText(countryStr + "," + cityStr, infoLeft, countryY, painter);

		TextPaint textPainter = new TextPaint();
		textPainter.setAntiAlias(true);
		textPainter.setColor(Color.WHITE);
		textPainter.setTextSize(DensityUtil.spToPx(site.textSize));

		StaticLayout layout = new StaticLayout(site.text, textPainter,
				GlobalBean.getWatermarkWidth() - nameLeft
				- WatermarkRenderer.watermarkPadding,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		// The origin moves only after the top row is drawn, and the layout's top sits
		// site.lineHeight above the bottom.
		canvas.translate(infoLeft, height - site.lineHeight);
		layout.draw(canvas);

		return bitmap;
	}

	/**
	 * Today's date on the top 13sp row and "city,country" fitted below it. fitTextToWidth may
	 * shorten that combined string with dots, so the country is cut before the city.
	 */
	private static Bitmap createCityCountryDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateTime = dateFormat.format(new Date());

		String cityStr = "";

		String countryStr = "";

		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			cityStr = aMapLocation.getCity();
			countryStr = aMapLocation.getCountry();
		}

		float fontSize = 13;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		FittedText site = WatermarkRenderer.fitTextToWidth(cityStr + ","
				+ countryStr, line1Height);
		float height = (float) Math.ceil(site.lineHeight + line1Height);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(13));

		float infoLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float dateY = Math.abs(painter.getFontMetrics().ascent);

		canvas.drawText(dateTime, infoLeft, dateY, painter);

		TextPaint textPainter = new TextPaint();
		textPainter.setAntiAlias(true);
		textPainter.setColor(Color.WHITE);
		textPainter.setTextSize(DensityUtil.spToPx(site.textSize));

		StaticLayout layout = new StaticLayout(site.text, textPainter,
				GlobalBean.getWatermarkWidth() - nameLeft
				- WatermarkRenderer.watermarkPadding,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		canvas.translate(infoLeft, height - site.lineHeight);
		layout.draw(canvas);

		return bitmap;
	}

	/**
	 * Country in 32sp on the left of the text area and the two 16sp coordinate lines to its right.
	 * The bitmap is two 16sp lines tall, and the 32sp country shares the top baseline.
	 */
	private static Bitmap createCountryLocation() {
		String countryStr = "";
		String latitudeStr = "";
		String longitudeStr = "";
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			countryStr = aMapLocation.getCountry();

			String gpsStrings[] = getCoordinateStrings();

			latitudeStr = gpsStrings[0];
			longitudeStr = gpsStrings[1];
		}

		float fontSize = 16;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		float height = (float) Math.ceil(line1Height * 2);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(32));

		float countryLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float countryY = Math.abs(painter.getFontMetrics().ascent);
		canvas.drawText(countryStr, countryLeft, countryY, painter);

		// Right-aligns the shorter coordinate by indenting it by the width of the longer one's
		// first |diff| characters. Latitude 31°13'49" N (11 chars) against longitude 121°28'12" E
		// (12 chars) gives diff −1, so latitude is shifted by the width of "1". With no location
		// both are empty and diff is 0.
		int diffLength = latitudeStr.length() - longitudeStr.length();

		painter.setTextSize(DensityUtil.spToPx(16));
		// Coordinates start after the 32sp country width plus one more padding.
		float latitudeLeft = WatermarkRenderer.watermarkPadding
				+ countryLeft + measureTextWidth(countryStr, 32);
		float latitudeY = Math.abs(painter.getFontMetrics().ascent);
		if (diffLength < 0) {
			canvas.drawText(latitudeStr, latitudeLeft
					+ measureTextWidth(
							longitudeStr.substring(0, Math.abs(diffLength)), 16),
					latitudeY, painter);
		} else {
			canvas.drawText(latitudeStr, latitudeLeft, latitudeY, painter);
		}

		float longitudeLeft = latitudeLeft;

		painter.setTextSize(DensityUtil.spToPx(16));
		// The bottom baseline sits descent above the lower edge of the bitmap.
		float longitudeY = Math.abs(height - painter.getFontMetrics().descent);
		if (diffLength > 0) {
			canvas.drawText(longitudeStr, longitudeLeft
					+ measureTextWidth(
							latitudeStr.substring(0, Math.abs(diffLength)), 16),
					longitudeY, painter);
		} else {
			canvas.drawText(longitudeStr, longitudeLeft, longitudeY, painter);
		}

		return bitmap;
	}

	/**
	 * A top 12sp row holds an optional mountain icon and altitude followed by the country. Below
	 * it, latitude and longitude take two 20sp rows, right-aligned to each other as in
	 * createCountryLocation. The bitmap is one 12sp line plus two 20sp lines tall.
	 */
	private static Bitmap createLocationAltitudeCountry() {
		String countryStr = "";
		String altitude = "";
		String altitudeStr2 = "";
		String latitudeStr = "";
		String longitudeStr = "";
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			countryStr = aMapLocation.getCountry();

			if (aMapLocation.hasAltitude()) {
				// Altitude is cut at the decimal point and given an m suffix, so 123.45 becomes
				// 123m.
				altitude = String.valueOf(aMapLocation.getAltitude());
				if (altitude.contains(".")) {
					altitude = altitude.substring(0, altitude.indexOf("."))
							+ "m";
				}

				altitudeStr2 = " " + altitude + " ";
			}

			String gpsStrings[] = getCoordinateStrings();

			latitudeStr = gpsStrings[0];
			longitudeStr = gpsStrings[1];
		}

		float fontSize = 12;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		float height = line1Height + WatermarkRenderer.getTextHeight(20) * 2;
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		painter.setTextSize(DensityUtil.spToPx(12));
		int nameLeft = drawAppLogo(canvas, painter, height);

		float infoLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float countryY = Math.abs(painter.getFontMetrics().ascent);

		if (!TextUtils.isEmpty(altitude)) {
			Resources res = VidgoApplication.getInstance().getResources();
			Bitmap altitudeIcon = BitmapFactory.decodeResource(res,
					R.drawable.mountain);
			// The mountain icon is scaled to 60% of the 12sp line height.
			float scale = line1Height / altitudeIcon.getHeight() * 0.6f;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap altitudeIconNew = Bitmap.createBitmap(altitudeIcon, 0, 0,
					altitudeIcon.getWidth(), altitudeIcon.getHeight(), matrix,
					true);
			float altitudeIconLeft = infoLeft;
			// The icon is pushed down by the gap between the top and ascent metrics.
			float altitudeIconTop = Math.abs(painter.getFontMetrics().top
					- painter.getFontMetrics().ascent);
			canvas.drawBitmap(altitudeIconNew, altitudeIconLeft,
					altitudeIconTop, painter);

			float altitudeStr2X = altitudeIconLeft + altitudeIconNew.getWidth();
			painter.setTextSize(DensityUtil.spToPx(12));
			canvas.drawText(altitudeStr2, altitudeStr2X, countryY, painter);

			// When the icon is drawn, the country follows the altitude text; otherwise infoLeft is
			// unchanged and the country starts right after the logo column.
			infoLeft = altitudeStr2X + measureTextWidth(altitudeStr2, 12);
		}

		painter.setTextSize(DensityUtil.spToPx(12));
		canvas.drawText(countryStr, infoLeft, countryY, painter);

		painter.setTextSize(DensityUtil.spToPx(20));
		float latitudeLeft = WatermarkRenderer.watermarkPadding
				+ nameLeft;
		// The latitude baseline sits |top| below the first row, so its tallest glyphs clear that
		// row.
		float latitudeY = line1Height + Math.abs(painter.getFontMetrics().top);
		int diffLength = latitudeStr.length() - longitudeStr.length();
		if (diffLength < 0) {
			canvas.drawText(latitudeStr, latitudeLeft
					+ measureTextWidth(
							longitudeStr.substring(0, Math.abs(diffLength)), 20),
					latitudeY, painter);
		} else {
			canvas.drawText(latitudeStr, latitudeLeft, latitudeY, painter);
		}

		painter.setTextSize(DensityUtil.spToPx(20));
		float longitudeLeft = latitudeLeft;
		// The longitude baseline sits descent above the bottom edge.
		float longitudeY = height - painter.getFontMetrics().descent;
		if (diffLength > 0) {
			canvas.drawText(longitudeStr, longitudeLeft
					+ measureTextWidth(
							latitudeStr.substring(0, Math.abs(diffLength)), 20),
					longitudeY, painter);
		} else {
			canvas.drawText(longitudeStr, longitudeLeft, longitudeY, painter);
		}

		return bitmap;
	}

	/**
	 * Temperature in 32sp, then a 1sp vertical divider and the two 16sp coordinate lines after it.
	 * A bottom 12sp row holds date, time and country, followed by the mountain icon and altitude
	 * when known. The height is the 12sp row plus two 16sp lines, rounded up.
	 */
	private static Bitmap createDegreesDateTimeCountry() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = WatermarkRenderer.hourMinuteFormat.format(new Date());
		int ampm = Calendar.getInstance().get(Calendar.AM_PM);
		if (0 == ampm) {
			timeStr += " AM";
		} else {
			timeStr += " PM";
		}
		String dateTime = dateFormat.format(new Date()) + "  " + timeStr;

		String countryStr = "";
		String altitude = "";
		String latitudeStr = "";
		String longitudeStr = "";
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			countryStr = aMapLocation.getCountry();

			if (aMapLocation.hasAltitude()) {
				altitude = String.valueOf(aMapLocation.getAltitude());
				if (altitude.contains(".")) {
					altitude = altitude.substring(0, altitude.indexOf("."))
							+ "m";
				}

			}

			String gpsStrings[] = getCoordinateStrings();

			latitudeStr = gpsStrings[0];
			longitudeStr = gpsStrings[1];
		}

		String temperatureString = "";
		if (GlobalBean.getWeatherLive() != null) {
			LocalWeatherLive weather = GlobalBean.getWeatherLive();
			temperatureString = weather.getTemperature() + "°C";
		}

		float fontSize = 12;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		float coordinatesHeight = WatermarkRenderer.getTextHeight(16) * 2;
		float height = (float) Math.ceil(line1Height + coordinatesHeight);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(32));

		float temperatureLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float temperatureY = Math.abs(painter.getFontMetrics().ascent);
		canvas.drawText(temperatureString, temperatureLeft, temperatureY,
				painter);

		painter.setStrokeWidth(DensityUtil.spToPx(1));
		float startX = temperatureLeft
				+ measureTextWidth(temperatureString, 32)
				+ WatermarkRenderer.watermarkPadding;
		float lineX = startX;
		float lineYStart = 0;
		float lineYStop = coordinatesHeight;
		// The divider covers only the coordinate rows, from 0 to coordinatesHeight.
		canvas.drawLine(lineX, lineYStart, lineX, lineYStop, painter);

		painter.setStrokeWidth(0);

		painter.setTextSize(DensityUtil.spToPx(16));
		// Equal to the divider's x plus the 1sp stroke plus one more padding: temperatureLeft +
		// temperature width + 2 × padding + 1sp.
		float latitudeLeft = measureTextWidth(temperatureString, 32)
				+ WatermarkRenderer.watermarkPadding * 2
				+ DensityUtil.spToPx(1) + temperatureLeft;
		float latitudeY = Math.abs(painter.getFontMetrics().ascent);
		int diffLength = latitudeStr.length() - longitudeStr.length();
		if (diffLength < 0) {
			canvas.drawText(latitudeStr, latitudeLeft
					+ measureTextWidth(
							longitudeStr.substring(0, Math.abs(diffLength)), 16),
					latitudeY, painter);
		} else {
			canvas.drawText(latitudeStr, latitudeLeft, latitudeY, painter);
		}

		painter.setTextSize(DensityUtil.spToPx(16));
		float longitudeLeft = latitudeLeft;
		// The longitude baseline ends the coordinate block, descent above coordinatesHeight rather
		// than the bitmap bottom.
		float longitudeY = coordinatesHeight - painter.getFontMetrics().descent;
		if (diffLength > 0) {
			canvas.drawText(longitudeStr, longitudeLeft
					+ measureTextWidth(
							latitudeStr.substring(0, Math.abs(diffLength)), 16),
					longitudeY, painter);

		} else {
			canvas.drawText(longitudeStr, longitudeLeft, longitudeY, painter);
		}

		painter.setTextSize(DensityUtil.spToPx(12));
		float timeLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		// The bottom row baseline is |ascent| below the two coordinate lines.
		float timeY = Math.abs(painter.getFontMetrics().ascent)
				+ coordinatesHeight;

		String timeString = dateTime + " " + countryStr + " ";
		canvas.drawText(timeString, timeLeft, timeY, painter);

		if (!TextUtils.isEmpty(altitude)) {

			Resources res = VidgoApplication.getInstance().getResources();
			Bitmap altitudeIcon = BitmapFactory.decodeResource(res,
					R.drawable.mountain);
			float scale = line1Height / altitudeIcon.getHeight() * 0.6f;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap altitudeIconNew = Bitmap.createBitmap(altitudeIcon, 0, 0,
					altitudeIcon.getWidth(), altitudeIcon.getHeight(), matrix,
					true);
			// The icon follows the bottom row's measured text plus padding, and its top sits |top|
			// above the bitmap bottom.
			float altitudeIconLeft = timeLeft
					+ (measureTextWidth(timeString, 12)
					+ WatermarkRenderer.watermarkPadding);
			float altitudeIconTop = height
					- Math.abs(painter.getFontMetrics().top);
			canvas.drawBitmap(altitudeIconNew, altitudeIconLeft,
					altitudeIconTop, painter);

			float altitudeStr2Left = altitudeIconLeft
					+ altitudeIconNew.getWidth();
			painter.setTextSize(DensityUtil.spToPx(12));
			canvas.drawText(" " + altitude, altitudeStr2Left, timeY, painter);

		}

		return bitmap;
	}

	/**
	 * Latitude at the top and longitude at the bottom of a bitmap three 12sp lines tall, both in
	 * 18sp. A 1sp divider follows the longitude width. To its right are three 12sp rows: date,
	 * time (held in temperatureString) and country.
	 */
	private static Bitmap createLocationDateTimeCountry() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = WatermarkRenderer.hourMinuteFormat.format(new Date());
		String dateStr = dateFormat.format(new Date());
		int ampm = Calendar.getInstance().get(Calendar.AM_PM);
		if (0 == ampm) {
			timeStr += " AM";
		} else {
			timeStr += " PM";
		}
		String temperatureString = timeStr;

		String countryStr = "";
		String latitudeStr = "";
		String longitudeStr = "";
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			countryStr = aMapLocation.getCountry();
			String latitude = String.valueOf(aMapLocation.getLatitude());
			String longitude = String.valueOf(aMapLocation.getLongitude());

			String gpsStrings[] = getCoordinateStrings();

			latitudeStr = gpsStrings[0];
			longitudeStr = gpsStrings[1];
		}

		float fontSize = 12;
		float height = WatermarkRenderer.getTextHeight(fontSize) * 3;
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(18));

		float temperatureLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float temperatureY = Math.abs(painter.getFontMetrics().ascent);

		int diffLength = latitudeStr.length() - longitudeStr.length();
		if (diffLength < 0) {
			canvas.drawText(latitudeStr, temperatureLeft
					+ measureTextWidth(
							longitudeStr.substring(0, Math.abs(diffLength)), 18),
					temperatureY, painter);
		} else {
			canvas.drawText(latitudeStr, temperatureLeft, temperatureY, painter);
		}

		painter.setTextSize(DensityUtil.spToPx(18));
		// The second coordinate's baseline sits descent above the bitmap bottom.
		temperatureY = Math.abs(height - painter.getFontMetrics().descent);

		if (diffLength > 0) {
			canvas.drawText(longitudeStr, temperatureLeft
					+ measureTextWidth(
							latitudeStr.substring(0, Math.abs(diffLength)), 18),
					temperatureY, painter);
		} else {
			canvas.drawText(longitudeStr, temperatureLeft, temperatureY, painter);
		}

		painter.setStrokeWidth(DensityUtil.spToPx(1));
		float startX = temperatureLeft + measureTextWidth(longitudeStr, 18)
				+ WatermarkRenderer.watermarkPadding;
		float lineX = startX;
		float lineYStart = 0;
		float lineYStop = height;
		canvas.drawLine(lineX, lineYStart, lineX, lineYStop, painter);

		painter.setStrokeWidth(0);

		painter.setTextSize(DensityUtil.spToPx(12));
		// Right column start: longitude width + 2 × padding + 1sp stroke, i.e. just past the
		// divider and one padding.
		float countryLeft = measureTextWidth(longitudeStr, 18)
				+ WatermarkRenderer.watermarkPadding * 2
				+ DensityUtil.spToPx(1) + temperatureLeft;
		float countryY = Math.abs(painter.getFontMetrics().ascent);
		canvas.drawText(dateStr, countryLeft, countryY, painter);

		painter.setTextSize(DensityUtil.spToPx(12));
		// The middle row's baseline centres a 12sp line vertically: for height 60 and line height
		// 20 it is 30 + 10 − descent.
		countryY = height / 2 + getTextHeight(12) / 2
				- painter.getFontMetrics().descent;
		canvas.drawText(temperatureString, countryLeft, countryY, painter);

		painter.setTextSize(DensityUtil.spToPx(12));

		// The last row's baseline sits descent above the bottom edge.
		countryY = height - painter.getFontMetrics().descent;
		canvas.drawText(countryStr, countryLeft, countryY, painter);

		return bitmap;
	}

	/**
	 * Time in 32sp and a two-line date in 16sp to its right, in a bitmap two 16sp lines tall. The
	 * configured locale's country chooses the date form. CN gives the year with 年 on the first
	 * line and month and day with 月 and 日 on the second. Any other country gives an English month
	 * abbreviation and the day, such as Mar 5, above the year.
	 */
	private static Bitmap createTimeDate() {
		String timeStr = WatermarkRenderer.hourMinuteFormat
				.format(new Date());
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence + 1 so January is 1 in the switch below.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		Configuration config = VidgoApplication.getInstance().getResources()
				.getConfiguration();
		// 获取设置的配置信息
		Locale locale = config.locale;

		// 获取国家
		String country = locale.getCountry();

		String tempDateStr2 = "";
		String tempDateStr1 = "";

		if (country.equals("CN")) {
			tempDateStr1 = String.valueOf(year) + "年";
			tempDateStr2 = String.valueOf(month) + "月"
					+ String.valueOf(day) + "日";
		} else {

			String monthStr = "";
			switch (month) {
			case 1:
				monthStr = "Jan";
				break;

			case 2:
				monthStr = "Feb";
				break;

			case 3:
				monthStr = "Mar";
				break;

			case 4:
				monthStr = "Apr";
				break;

			case 5:
				monthStr = "May";
				break;

			case 6:
				monthStr = "Jun";
				break;

			case 7:
				monthStr = "Jul";
				break;

			case 8:
				monthStr = "Aug";
				break;

			case 9:
				monthStr = "Sep";
				break;

			case 10:
				monthStr = "Oct";
				break;

			case 11:
				monthStr = "Nov";
				break;

			case 12:
				monthStr = "Dec";
				break;

			}

			tempDateStr1 = monthStr + " " + String.valueOf(day);
			tempDateStr2 = String.valueOf(year);
		}

		float fontSize = 16;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize) * 2;
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) line1Height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, line1Height);

		painter.setTextSize(DensityUtil.spToPx(32));

		float timeLeft = nameLeft + WatermarkRenderer.watermarkPadding;
		float timeStrY = Math.abs(painter.getFontMetrics().ascent);
		canvas.drawText(timeStr, timeLeft, timeStrY, painter);

		painter.setTextSize(DensityUtil.spToPx(16));
		// Both date lines start after the 32sp time width plus padding.
		float tempDateStrX = measureTextWidth(timeStr, 32)
				+ WatermarkRenderer.watermarkPadding + timeLeft;
		float tempDateStrY = Math.abs(painter.getFontMetrics().ascent);
		canvas.drawText(tempDateStr1, tempDateStrX, tempDateStrY, painter);

		painter.setTextSize(DensityUtil.spToPx(16));
		// The second date line's baseline sits descent above the bitmap bottom.
		float tempDateStrY2 = line1Height - painter.getFontMetrics().descent;
		canvas.drawText(tempDateStr2, tempDateStrX, tempDateStrY2, painter);

		return bitmap;
	}

	/**
	 * Uses the watermark variant of the current weather icon in place of the logo and lays it out
	 * the same way as drawAppLogo. The top 13sp row shows weather description, temperature and
	 * city, and the road name is fitted below it.
	 */
	private static Bitmap createWeatherSiteCity() {
		String siteStr = "";
		String cityStr = "";

		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			cityStr = aMapLocation.getCity();
			siteStr = aMapLocation.getRoad();
		}

		String temperatureString = "";
		String weatherName = "";
		if (GlobalBean.getWeatherLive() != null) {
			LocalWeatherLive weather = GlobalBean.getWeatherLive();
			temperatureString = weather.getTemperature() + "°C";
			// Only LocalWeatherLive2 carries a weather code, so other weather types leave the
			// description empty.
			if (weather instanceof LocalWeatherLive2) {
				weatherName = getWeatherDescription(((LocalWeatherLive2) weather)
						.getWeatherCode());
				String weatherCode = ((LocalWeatherLive2) weather).getWeatherCode();
			}
		}

		float fontSize = 13;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		FittedText site = WatermarkRenderer.fitTextToWidth(siteStr,
				line1Height);
		float height = (float) Math.ceil(line1Height + site.lineHeight);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		float nameBlockSpaceSize = DensityUtil.spToPx(4);

		String appName = VidgoApplication.getInstance().getResources()
				.getString(R.string.app_name);

		Bitmap weatherIcon = getWeatherIcon(true);

		// Same scaling rule as drawAppLogo: the icon fills the height above one 11sp name line and
		// a 4sp gap.
		float scale = (height - getDefaultLineHeight() - nameBlockSpaceSize)
				/ (float) weatherIcon.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap bitmapNew = Bitmap.createBitmap(weatherIcon, 0, 0,
				weatherIcon.getWidth(), weatherIcon.getHeight(), matrix, true);

		// mark the position of app name
		int appNameWidth = measureTextWidth(appName, 11);

		float appNameLeft = 0;

		// mark the width of bitmap final
		int actualWidthLeft = bitmapNew.getWidth();

		if (appNameWidth > bitmapNew.getWidth()) {
			// center it, since the app name is bigger than the bitmap
			appNameLeft = appNameWidth / 2 - bitmapNew.getWidth() / 2;
			actualWidthLeft = appNameWidth;
		} else
			appNameLeft = 0;

		canvas.drawBitmap(bitmapNew, appNameLeft, 0, painter);

		painter.setTextSize(DensityUtil.spToPx(11));

		float textLeft = 0;
		if (appNameWidth <= bitmapNew.getWidth()) {
			textLeft = bitmapNew.getWidth() / 2 - appNameWidth / 2;
		}

		float textHeight = height - painter.getFontMetrics().descent;

		canvas.drawText(appName, textLeft, textHeight, painter);

		painter.setTextSize(DensityUtil.spToPx(13));

		// Text starts after the wider of icon and name, the same width drawAppLogo would return.
		float infoLeft = actualWidthLeft
				+ WatermarkRenderer.watermarkPadding;
		float infoY = Math.abs(painter.getFontMetrics().ascent);
		String tempInfo = weatherName + " " + temperatureString + " " + cityStr;

		canvas.drawText(tempInfo, infoLeft, infoY, painter);

		TextPaint textPainter = new TextPaint();
		textPainter.setAntiAlias(true);
		textPainter.setColor(Color.WHITE);
		textPainter.setTextSize(DensityUtil.spToPx(site.textSize));

		StaticLayout layout = new StaticLayout(site.text, textPainter,
				GlobalBean.getWatermarkWidth() - actualWidthLeft
				- WatermarkRenderer.watermarkPadding,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		canvas.translate(infoLeft, height - site.lineHeight);
		layout.draw(canvas);

		return bitmap;
	}

	/**
	 * Returns {latitude, longitude} as degree-minute-second strings with a hemisphere letter. The
	 * sign is removed from the decimal string and switches N to S or E to W, so -33.8688 becomes
	 * 33°52'07" S. Without a location both entries stay null; every builder calls this only inside
	 * its own location check.
	 */
	private static String[] getCoordinateStrings() {
		String gpsStrings[] = new String[2];
		String latitudeStr = "";
		String longitudeStr = "";
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();
			String latitude = String.valueOf(aMapLocation.getLatitude());
			String longitude = String.valueOf(aMapLocation.getLongitude());

			String nStr = " N";
			String eStr = " E";

			if (latitude.startsWith("-")) {
				latitude = latitude.substring(1, latitude.length());
				nStr = " S";
			}

			if (longitude.startsWith("-")) {
				longitude = longitude.substring(1, longitude.length());
				eStr = " W";
			}

			latitudeStr = formatDegrees(Double.valueOf(latitude)) + nStr;
			longitudeStr = formatDegrees(Double.valueOf(longitude)) + eStr;

			gpsStrings[0] = latitudeStr;
			gpsStrings[1] = longitudeStr;
		}

		return gpsStrings;
	}

	/**
	 * Only the logo column, sized for a 13sp line plus a 24sp line; the returned column width is
	 * not needed.
	 */
	private static Bitmap createLogoBitmap() {
		float height = (float) Math.ceil(getTextHeight(13) + getTextHeight(24));
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		drawAppLogo(canvas, painter, height);

		return bitmap;
	}

	/**
	 * Four 12sp rows: date and time with weather icon and temperature, then road, then latitude
	 * and longitude on rows three and four. A divider after the longitude width runs down those
	 * two rows. Country and city sit to the right of it on row three, with the mountain icon and
	 * altitude on row four.
	 */
	private static Bitmap createAllInfoBitmap() {
		String cityStr = "";
		String altitude = "";
		String altitudeStr2 = "";
		String countryStr = "";
		String roadStr = "";
		String latitudeStr = "";
		String longitudeStr = "";

		// AMAP info
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();

			countryStr = aMapLocation.getCountry();
			cityStr = aMapLocation.getCity();

			if (aMapLocation.hasAltitude()) {
				altitude = String.valueOf(aMapLocation.getAltitude());
				if (altitude.contains(".")) {
					altitude = altitude.substring(0, altitude.indexOf("."))
							+ "m";
				}

				altitudeStr2 = " " + altitude;
			}

			roadStr = aMapLocation.getRoad();

			String gpsStrings[] = getCoordinateStrings();
			latitudeStr = gpsStrings[0];
			longitudeStr = gpsStrings[1];
		}

		// Weather
		String temperatureString = "";
		if (GlobalBean.getWeatherLive() != null) {
			LocalWeatherLive weather = GlobalBean.getWeatherLive();
			temperatureString = weather.getTemperature() + "°C";
		}

		// dateTime info
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = WatermarkRenderer.hourMinuteFormat.format(new Date());
		int ampm = Calendar.getInstance().get(Calendar.AM_PM);
		if (0 == ampm) {
			timeStr += " AM";
		} else {
			timeStr += " PM";
		}
		String dateTime = dateFormat.format(new Date()) + "  " + timeStr;

		float fontSize = 12;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		float height = (float) Math.ceil(line1Height * 4);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(12));

		float dateTimeLeft = WatermarkRenderer.watermarkPadding
				+ nameLeft;
		float dateTimeY = Math.abs(painter.getFontMetrics().ascent);

		String tempString = dateTime + " ";
		canvas.drawText(tempString, dateTimeLeft, dateTimeY, painter);

		// The weather icon and temperature are drawn only when weather data exists, using the
		// small icon variant at 60% of the line height.
		if (GlobalBean.getWeatherLive() != null) {
			Bitmap weatherIcon = getWeatherIcon(false);
			float scale = line1Height / weatherIcon.getHeight() * 0.6f;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap weatherIconNew = Bitmap.createBitmap(weatherIcon, 0, 0,
					weatherIcon.getWidth(), weatherIcon.getHeight(), matrix,
					true);

			float weatherIconLeft = dateTimeLeft
					+ measureTextWidth(tempString, 12);
			// ascent − top is positive, so the icon sits a little below the bitmap's top edge.
			float weatherIconTop = painter.getFontMetrics().ascent
					- painter.getFontMetrics().top;

			canvas.drawBitmap(weatherIconNew, weatherIconLeft, weatherIconTop,
					painter);

			float temperatureLeft = weatherIconLeft + weatherIconNew.getWidth();
			canvas.drawText(" " + temperatureString, temperatureLeft, dateTimeY,
					painter);

		}

		float roadLeft = WatermarkRenderer.watermarkPadding
				+ nameLeft;
		// Each later row adds one line1Height to the first row's baseline.
		float roadY = line1Height + Math.abs(painter.getFontMetrics().ascent);
		canvas.drawText(roadStr, roadLeft, roadY, painter);

		int diffLength = latitudeStr.length() - longitudeStr.length();
		float latitudeStrY = line1Height * 2
				+ Math.abs(painter.getFontMetrics().ascent);
		if (diffLength < 0) {
			canvas.drawText(latitudeStr, roadLeft
					+ measureTextWidth(
							longitudeStr.substring(0, Math.abs(diffLength)), 12),
					latitudeStrY, painter);
		} else {
			canvas.drawText(latitudeStr, roadLeft, latitudeStrY, painter);
		}

		float longitudeLeft = roadLeft;
		float longitudeY = latitudeStrY + line1Height;
		if (diffLength > 0) {
			canvas.drawText(longitudeStr, longitudeLeft
					+ measureTextWidth(
							latitudeStr.substring(0, Math.abs(diffLength)), 12),
					longitudeY, painter);
		} else {
			canvas.drawText(longitudeStr, longitudeLeft, longitudeY, painter);
		}

		painter.setStrokeWidth(DensityUtil.spToPx(1));
		float startX = roadLeft + measureTextWidth(longitudeStr, 12)
				+ WatermarkRenderer.watermarkPadding;
		float lineX = startX;
		float lineYStart = line1Height * 2;
		float lineYStop = height;
		canvas.drawLine(lineX, lineYStart, lineX, lineYStop, painter);

		painter.setStrokeWidth(0);

		float countryLeft = roadLeft
				+ (measureTextWidth(longitudeStr, 12)
				+ WatermarkRenderer.watermarkPadding * 2
				+ DensityUtil.spToPx(1));
		float countryY = line1Height * 2
				+ Math.abs(painter.getFontMetrics().ascent);
		String countryCityString = countryStr + " " + cityStr;
		canvas.drawText(countryCityString, countryLeft, countryY, painter);

		if (!TextUtils.isEmpty(altitude)) {
			Resources res = VidgoApplication.getInstance().getResources();
			Bitmap altitudeIcon = BitmapFactory.decodeResource(res,
					R.drawable.mountain);
			// 0.6 × 0.9 gives 54% of the line height.
			float scale = line1Height / altitudeIcon.getHeight() * 0.6f * 0.9f;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap altitudeIconNew = Bitmap.createBitmap(altitudeIcon, 0, 0,
					altitudeIcon.getWidth(), altitudeIcon.getHeight(), matrix,
					true);

			float altitudeIconLeft = countryLeft;
			// The icon top is |ascent| above the bottom, in line with the fourth row's text.
			float altitudeIconTop = height
					- Math.abs(painter.getFontMetrics().ascent);
			canvas.drawBitmap(altitudeIconNew, altitudeIconLeft,
					altitudeIconTop, painter);

			float altitudeStr2Left = altitudeIconLeft
					+ altitudeIconNew.getWidth();
			canvas.drawText(altitudeStr2, altitudeStr2Left, countryY
					+ line1Height, painter);

		}

		return bitmap;
	}

	/**
	 * Same four 12sp rows as createAllInfoBitmap, but the first row holds country and city instead
	 * of date and time. Weather and altitude move into a right-hand column on rows three and four.
	 * The divider before that column is drawn only when weather or altitude exists.
	 */
	private static Bitmap createCompactInfoBitmap() {
		String cityStr = "";
		String altitude = "";
		String countryStr = "";
		String roadStr = "";
		String latitudeStr = "";
		String longitudeStr = "";

		// AMAP info
		if (GlobalBean.getLocation() != null) {
			AMapLocation aMapLocation = GlobalBean.getAMapLocation();

			countryStr = aMapLocation.getCountry();
			cityStr = aMapLocation.getCity();

			if (aMapLocation.hasAltitude()) {
				altitude = String.valueOf(aMapLocation.getAltitude());
				if (altitude.contains(".")) {
					altitude = altitude.substring(0, altitude.indexOf("."))
							+ "m";
				}
			}

			roadStr = aMapLocation.getRoad();

			String gpsStrings[] = getCoordinateStrings();
			latitudeStr = gpsStrings[0];
			longitudeStr = gpsStrings[1];
		}

		float fontSize = 12;
		float line1Height = WatermarkRenderer.getTextHeight(fontSize);
		float height = (float) Math.ceil(line1Height * 4);
		Bitmap bitmap = Bitmap.createBitmap(GlobalBean.getWatermarkWidth(),
				(int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		painter.setColor(Color.WHITE);
		painter.setTypeface(Typeface.DEFAULT);

		int nameLeft = drawAppLogo(canvas, painter, height);

		painter.setTextSize(DensityUtil.spToPx(12));

		float countryLeft = WatermarkRenderer.watermarkPadding
				+ nameLeft;
		float countryY = Math.abs(painter.getFontMetrics().ascent);
		String countryCityString = countryStr + " " + cityStr;
		canvas.drawText(countryCityString, countryLeft, countryY, painter);

		float roadLeft = WatermarkRenderer.watermarkPadding
				+ nameLeft;
		float roadY = line1Height + Math.abs(painter.getFontMetrics().ascent);
		canvas.drawText(roadStr, roadLeft, roadY, painter);

		int diffLength = latitudeStr.length() - longitudeStr.length();
		float latitudeStrY = line1Height * 2
				+ Math.abs(painter.getFontMetrics().ascent);
		if (diffLength < 0) {
			canvas.drawText(latitudeStr, roadLeft
					+ measureTextWidth(
							longitudeStr.substring(0, Math.abs(diffLength)), 12),
					latitudeStrY, painter);
		} else {
			canvas.drawText(latitudeStr, roadLeft, latitudeStrY, painter);
		}

		float longitudeLeft = roadLeft;
		float longitudeY = latitudeStrY + line1Height;
		if (diffLength > 0) {
			canvas.drawText(longitudeStr, longitudeLeft
					+ measureTextWidth(
							latitudeStr.substring(0, Math.abs(diffLength)), 12),
					longitudeY, painter);
		} else {
			canvas.drawText(longitudeStr, longitudeLeft, longitudeY, painter);
		}

		if (GlobalBean.getWeatherLive() != null || !TextUtils.isEmpty(altitude)) {
			painter.setStrokeWidth(DensityUtil.spToPx(1));
			float startX = roadLeft + measureTextWidth(longitudeStr, 12)
					+ WatermarkRenderer.watermarkPadding;
			float lineX = startX;
			float lineYStart = line1Height * 2;
			float lineYStop = height;
			canvas.drawLine(lineX, lineYStart, lineX, lineYStop, painter);
		}

		painter.setStrokeWidth(0);

		float infoLeft = roadLeft
				+ (measureTextWidth(longitudeStr, 12)
				+ WatermarkRenderer.watermarkPadding * 2
				+ DensityUtil.spToPx(1));

		Bitmap weatherIcon = null;
		int weatherIconWidth = 0;
		Bitmap altitudeIconNew = null;
		String temperatureString = "";
		if (GlobalBean.getWeatherLive() != null) {
			Bitmap weatherIcon0 = getWeatherIcon(false);
			// Weather icon at 0.75 × 0.9 = 67.5% of the line height, larger than the 54% mountain
			// icon.
			float scale = line1Height / weatherIcon0.getHeight() * 0.75f * 0.9f;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			weatherIcon = Bitmap.createBitmap(weatherIcon0, 0, 0,
					weatherIcon0.getWidth(), weatherIcon0.getHeight(), matrix,
					true);
			temperatureString = GlobalBean.getWeatherLive().getTemperature();
			temperatureString += "°C";
			weatherIconWidth = weatherIcon.getWidth();
		}

		if (!TextUtils.isEmpty(altitude)) {
			Resources res = VidgoApplication.getInstance().getResources();
			Bitmap altitudeIcon = BitmapFactory.decodeResource(res,
					R.drawable.mountain);
			float scale = line1Height / altitudeIcon.getHeight() * 0.6f * 0.9f;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			altitudeIconNew = Bitmap.createBitmap(altitudeIcon, 0, 0,
					altitudeIcon.getWidth(), altitudeIcon.getHeight(), matrix,
					true);
			weatherIconWidth = altitudeIconNew.getWidth();
		}

		// When both icons exist, the narrower one is centred on the wider one, and both labels
		// start after the wider width. A 20-px weather icon and a 16-px mountain give diff 4, so
		// the mountain shifts 2 px and both texts start at infoLeft + 20. With a single icon,
		// weatherIconWidth is that icon's width and nothing shifts.
		int diffIconWidth = 0;
		if (weatherIcon != null && altitudeIconNew != null) {
			diffIconWidth = weatherIcon.getWidth()
					- altitudeIconNew.getWidth();
			weatherIconWidth = Math.max(weatherIcon.getWidth(),
					altitudeIconNew.getWidth());
		}

		if (weatherIcon != null) {
			// The weather icon is pushed down by top − ascent within row three.
			float weatherIconTop = line1Height * 2
					+ Math.abs(painter.getFontMetrics().top
							- painter.getFontMetrics().ascent);
			if (diffIconWidth > 0) {
				canvas.drawBitmap(weatherIcon, infoLeft, weatherIconTop,
						painter);
			} else {
				canvas.drawBitmap(weatherIcon, infoLeft
						+ Math.abs(diffIconWidth) / 2, weatherIconTop, painter);
			}

			float temperatureStrY = line1Height * 2
					+ Math.abs(painter.getFontMetrics().ascent);
			canvas.drawText(" " + temperatureString, infoLeft + weatherIconWidth,
					temperatureStrY, painter);

		}

		if (altitudeIconNew != null) {
			if (diffIconWidth > 0) {
				canvas.drawBitmap(altitudeIconNew,
						infoLeft + Math.abs(diffIconWidth) / 2, height
								- Math.abs(painter.getFontMetrics().ascent),
						painter);

			} else {
				canvas.drawBitmap(altitudeIconNew, infoLeft, height
						- Math.abs(painter.getFontMetrics().ascent), painter);
			}

			// The altitude baseline is row three's baseline plus one more line.
			float altitudeStr2Y = line1Height * 2
					+ Math.abs(painter.getFontMetrics().ascent) + line1Height;
			canvas.drawText(" " + altitude, infoLeft
					+ weatherIconWidth, altitudeStr2Y, painter);
		}

		return bitmap;
	}

	/** 在工作线程里把预览帧存为照片并加入媒体缓存 */
	public static void scheduleFrameCapture(final Activity activity, final ByteBuffer buffer,
			final int width, final int height, final int textureId) {
		// Starts a new thread on each call, so saveFrame runs off the caller's thread. The result
		// is added to MediaLibrary's cache only when a Uri comes back, and an interrupt during
		// addToCache is logged with its message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.net.Uri uri = StorageUtil.saveFrame(buffer, width, height, true,
						GlobalBean.getFrameOrientation());
				if (uri != null) {
					try {
						MediaLibrary.addToCache(uri, false);
					} catch (InterruptedException e) {
						Logger.error("WatermarkRenderer", e.getMessage());
					}
				}
			}
		}).start();
	}

	/** 重新生成上一个/当前/下一个水印样式的预览图 */
	public static void scheduleCapturedPreviewRefresh(final LinearLayout preview,
			final ImageView last, final ImageView current, final ImageView next) {
		// Builds the previous, current and next style previews on a new thread, wrapping around
		// the style list: with 5 styles and index 0, last is index 4 and next is index 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				java.util.List<GlobalBean.WATERMARK_STYLE> styles = GlobalBean.getWatermarkStyles();
				int index = styles.indexOf(GlobalBean.getWatermarkStyle());
				int count = styles.size();
				final Bitmap lastBitmap = createWatermarkByStyle(styles.get((index - 1 + count) % count));
				final Bitmap currentBitmap = createWatermarkByStyle(styles.get(index));
				final Bitmap nextBitmap = createWatermarkByStyle(styles.get((index + 1) % count));
				// The ImageViews are updated through preview.post, on the thread that handles
				// preview, and the QUEUED_PHOTO tag is cleared only after all three images are
				// set.
				preview.post(new Runnable() {
					@Override
					public void run() {
						last.setImageBitmap(lastBitmap);
						current.setImageBitmap(currentBitmap);
						next.setImageBitmap(nextBitmap);
						preview.setTag(R.id.QUEUED_PHOTO, null);
					}
				});
			}
		}).start();
	}
}
