package utils;

import com.BelreFen.VideoShow.VideoSlide.R;

import java.util.Arrays;
import java.util.List;

import model.ResourceItem;

/** The pictures bundled with the app, by category. */
public class ResourceCatalog {

    /** Background patterns (res/raw), one tab per category. */
    public static List<ResourceItem> getPatterns() {
        return Arrays.asList(
                new ResourceItem("dots", new int[]{R.raw.pattern_dots_1, R.raw.pattern_dots_2}, R.drawable.ic_pattern_dots, null),
                new ResourceItem("tiles", new int[]{R.raw.pattern_tiles_1, R.raw.pattern_tiles_2}, R.drawable.ic_pattern_tiles, null));
    }

    /** Stickers: grid thumbnails (drawables) and the full pictures under assets/ecoticon/ + assetsPath + number (from 1). */
    public static List<ResourceItem> getStickers() {
        return Arrays.asList(
                new ResourceItem("emoji", new int[]{R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2}, R.drawable.ic_sticker_emoji, "emoji/emoji_"),
                new ResourceItem("love", new int[]{R.drawable.sticker_love_1, R.drawable.sticker_love_2}, R.drawable.ic_sticker_love, "love/love_"));
    }
}
