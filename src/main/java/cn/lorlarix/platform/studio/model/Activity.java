/*
 * Describes an activity as a name, an intro text and an array of background images, each image
 * reduced to a single url. Both Activity and its nested BgImage define equals and hashCode over
 * the same fields, so they compare by value and can serve as keys in hash-based collections. The
 * array comparison in Activity relies on BgImage.equals, element by element.
 */
package cn.lorlarix.platform.studio.model;

import java.util.Arrays;

public class Activity {

    private String activityName;

    private String activityIntro;

    private BgImage[] bgImages;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityIntro() {
        return activityIntro;
    }

    public void setActivityIntro(String activityIntro) {
        this.activityIntro = activityIntro;
    }

    public BgImage[] getBgImages() {
        return bgImages;
    }

    public void setBgImages(BgImage[] bgImages) {
        this.bgImages = bgImages;
    }

    /**
     * Combines the three fields with the multiply-by-31 scheme, counting null strings as 0.
     * Arrays.hashCode hashes the images in order, so the same images in another order usually give
     * a different hash.
     */
    @Override
    public int hashCode() {
        int result = activityName != null ? activityName.hashCode() : 0;
        result = 31 * result + (activityIntro != null ? activityIntro.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(bgImages);
        return result;
    }

    /**
     * Compares name, intro and background images.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Activity activity = (Activity) o;

        if (activityName != null ? !activityName.equals(activity.activityName) : activity.activityName != null)
            return false;
        if (activityIntro != null ? !activityIntro.equals(activity.activityIntro) : activity.activityIntro != null)
            return false;
        // Arrays.equals needs equal length and pairwise equal elements in the same order. Two null
        // arrays are equal; a null array and an empty one are not.
        return Arrays.equals(bgImages, activity.bgImages);

    }

    public static class BgImage {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int hashCode() {
            return url != null ? url.hashCode() : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BgImage bgImage = (BgImage) o;

            // Equal when both urls are null or both hold the same text.
            return !(url != null ? !url.equals(bgImage.url) : bgImage.url != null);

        }
    }
}
