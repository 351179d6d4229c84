package utils;

import com.BelreFen.VideoShow.VideoSlide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ResourceItem;

/** The pictures bundled with the app, by category. */
public class ResourceCatalog {

    /** Background patterns (res/raw), one tab per category. */
    public static List<ResourceItem> getPatterns() {
        // Arrays.asList returns a fixed-size list, so add and remove throw. Each call builds a new
        // list.
        return Arrays.asList(
                new ResourceItem("dots", new int[]{R.raw.pattern_dots_1, R.raw.pattern_dots_2}, R.drawable.ic_pattern_dots, null),
                new ResourceItem("tiles", new int[]{R.raw.pattern_tiles_1, R.raw.pattern_tiles_2}, R.drawable.ic_pattern_tiles, null));
    }

    /** Stickers: grid thumbnails (drawables) and the full pictures under assets/ecoticon/ + assetsPath + number (from 1). */
    public static List<ResourceItem> getStickers() {
        // With assetsPath "emoji/emoji_", the first full emoji picture is named from
        // assets/ecoticon/emoji/emoji_1.
        return Arrays.asList(
                new ResourceItem("emoji", new int[]{R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2}, R.drawable.ic_sticker_emoji, "emoji/emoji_"),
                new ResourceItem("love", new int[]{R.drawable.sticker_love_1, R.drawable.sticker_love_2}, R.drawable.ic_sticker_love, "love/love_"));
    }

    /** The video maker's overlays: 0 frames, 1 effects; each list starts with "none". */
    public static List<ResourceItem> getCategories() {
        // Index 0 of each resIds array is frame_none, so picking position 0 means no overlay.
        return Arrays.asList(
                new ResourceItem("frames", new int[]{R.drawable.frame_none, R.drawable.frame_1, R.drawable.frame_2}, R.drawable.ic_palette, null),
                new ResourceItem("effects", new int[]{R.drawable.frame_none, R.drawable.effect_1, R.drawable.effect_2}, R.drawable.ic_invert_colors, null));
    }

    /** The pictures of the category so named (empty if none is). */
    public static List<Integer> getResourceIds(String name) {
        List<Integer> ids = new ArrayList<>();
        // Only the video maker's categories are searched, not patterns or stickers. If two
        // categories share a name, their ids are appended in order.
        for (ResourceItem item : getCategories()) {
            if (item.getName().equals(name)) {
                for (int id : item.getResIds()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
