package cn.lorlarix.platform.share.api;

import android.text.SpannableString;
import android.text.TextUtils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.List;

/**
 * Describes one HTTP call that fetches share content for an activity comment. Request carries the
 * comment id and is sent to the path in its annotation, and Response holds the resulting Data.
 * Data groups studio, activity and comment details with an export image and a template text.
 * exportBusinessContent fills the template's name and score tokens from the activity and comment,
 * then colors and bolds the inserted values. Studio, Activity and Comment are plain holders whose
 * fields the share image builder reads.
 */
public interface GetShareContent {


    @HttpRequest(builder = ApiParamsBuilder.class, path = "lorlarixWeb/activityCommentShare/shareContent")
    class Request extends RequestParams {

        /**
         * This is the only parameter field the request declares.
         */
        private String activityCommentId;

        public String getActivityCommentId() {
            return activityCommentId;
        }

        public void setActivityCommentId(String activityCommentId) {
            this.activityCommentId = activityCommentId;
        }
    }


    @HttpResponse(parser = ApiResponseParser.class)
    class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) throws Throwable {
            return false;
        }
    }


    class Data {
        /**
         * Starts as an empty Image rather than null, so the getter returns null only after
         * setExportImage(null).
         */
        private Image exportImage = new Image();
        private String businessContent;
        private Studio studio;
        private Activity activity;
        private Comment comment;

        public Image getExportImage() {
            return exportImage;
        }

        public void setExportImage(Image exportImage) {
            this.exportImage = exportImage;
        }

        public String getBusinessContent() {
            return businessContent;
        }

        public void setBusinessContent(String businessContent) {
            this.businessContent = businessContent;
        }

        public Studio getStudio() {
            return studio;
        }

        public void setStudio(Studio studio) {
            this.studio = studio;
        }

        public Activity getActivity() {
            return activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public Comment getComment() {
            return comment;
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }

        /**
         * Tokens searched for in businessContent. String.replace swaps every occurrence of each
         * one.
         */
        public static final String NAME = "[ACTIVITY_NAME]";
        public static final String SCORE = "[SCORE]";

        /**
         * Returns an empty SpannableString when businessContent is null or empty. Otherwise
         * activity and comment must both be non-null, because their values are read.
         */
        public CharSequence exportBusinessContent() {
            CharSequence sequence;
            if (!TextUtils.isEmpty(businessContent)) {
                // Both the padding spaces and the name itself fall inside the styled range.
                String nameTb = " " + activity.getName() + " ";
                // Example: score "4.5" becomes " 4.5分 ", which is 6 characters, so "Got [SCORE]"
                // turns into "Got  4.5分 ".
                String scoreTb = " " + comment.getScore() + "分 ";
                String exportContent = businessContent.replace(NAME, nameTb).replace(SCORE, scoreTb);
                SpanBuilder spanBuilder = SpanBuilder.getInstance(exportContent);
                // indexOf returns the first match only. If a token appears twice, only its first
                // replacement is styled, and identical text earlier in the template is matched
                // first. The result is -1 when the token was absent.
                int nameStart = exportContent.indexOf(nameTb);
                int scoreStart = exportContent.indexOf(scoreTb);
                colorBoldText(spanBuilder, nameStart, nameTb.length());
                colorBoldText(spanBuilder, scoreStart, scoreTb.length());
                sequence = spanBuilder.build();
            } else {
                sequence = new SpannableString("");
            }
            return sequence;
        }

        /**
         * A negative start means the token was not found, so nothing is styled. count is the
         * length of the padded value.
         */
        private void colorBoldText(SpanBuilder spanBuilder, int start, int count) {
            if(start >= 0) {
                spanBuilder.color(Sdk.app().getResources().getColor(R.color.color_5e6b8b), start, count);
                spanBuilder.bold(start, count);
            }
        }
    }

    /**
     * Read by the bottom part of the share image: average score for the rating bar, name, comment
     * total, address, and a local file path for the QR picture.
     */
    class Studio {
        private String name;
        private String backgroundImgUrl;
        private String address;
        private String commentTotal;
        private String url;
        private float avgScore;
        private String urlQRPath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public void setBackgroundImgUrl(String backgroundImgUrl) {
            this.backgroundImgUrl = backgroundImgUrl;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCommentTotal() {
            return commentTotal;
        }

        public void setCommentTotal(String commentTotal) {
            this.commentTotal = commentTotal;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public float getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(float avgScore) {
            this.avgScore = avgScore;
        }

        public String getUrlQRPath() {
            return urlQRPath;
        }

        public void setUrlQRPath(String urlQRPath) {
            this.urlQRPath = urlQRPath;
        }
    }

    /**
     * name fills the [ACTIVITY_NAME] token.
     */
    class Activity {
        private String name;
        private Image bgUrl;

        public Image getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(Image bgUrl) {
            this.bgUrl = bgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    class Comment {
        /**
         * Kept as text and inserted unchanged in front of the 分 suffix.
         */
        private String score;
        /**
         * The content part of the share image shows at most the first four of these.
         */
        private List<Image> images;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }
    }

}
