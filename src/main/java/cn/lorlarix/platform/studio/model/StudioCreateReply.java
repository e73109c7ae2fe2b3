/*
 * Groups the request and response types for posting a comment on a topic. Request carries one
 * StudioComment and names its endpoint through getApiName with an empty version string. Response
 * keeps a list of StudioComment objects in data.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface StudioCreateReply {
    
    class Request implements HttpRequest {

        private StudioComment comment;

        public StudioComment getComment() {
            return comment;
        }

        public void setComment(StudioComment comment) {
            this.comment = comment;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/comment/topic/new";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
        
        
    }

    class Response extends HttpResponse {

        private ArrayList<StudioComment> data;


        @Override
        public ArrayList<StudioComment> getData() {
            return data;
        }

        public void setData(ArrayList<StudioComment> data) {
            this.data = data;
        }

        /**
         * Reports false without reading the raw string, and leaves data as it was last set through
         * setData.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
