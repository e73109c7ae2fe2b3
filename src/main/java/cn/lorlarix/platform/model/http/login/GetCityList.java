/*
 * City list request and response shapes. The request has no fields; only the endpoint path is
 * fixed. The response Data splits cities into a hot list and a full list. Each City derives its
 * lowercase initials and an uppercase group letter from its englishName setter. Those derived
 * fields can later be replaced by their own setters, so the last setter called decides the result.
 */
package cn.lorlarix.platform.model.http.login;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GetCityList {


    public static class Request implements HttpRequest {

        @Override
        public String getApiName() {
            // No request fields are sent beyond this path, and the version is null.
            return "/lorlarixWeb/cityChoice/cityList";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }


    public static class Response extends HttpResponse {

        private Data data;

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public Data getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String jsonStr) {
            return false;
        }

        /**
         * Both lists stay null until their setters are called, and nothing here fills one from the
         * other.
         */
        public static class Data {

            private ArrayList<City> hotCitys;
            private ArrayList<City> allCitys;

            public ArrayList<City> getHotCitys() {
                return hotCitys;
            }

            public void setHotCitys(ArrayList<City> hotCities) {
                this.hotCitys = hotCities;
            }

            public ArrayList<City> getAllCitys() {
                return allCitys;
            }

            public void setAllCitys(ArrayList<City> allCities) {
                this.allCitys = allCities;
            }
        }

        /**
         * City mixes stored values with fields derived in setEnglishName: group, firstInitials and
         * allInitials.
         */
        public static class City {
            private String id;
            private String name;
            private String englishName;
            private boolean hotCity;
            private int dr;
            private long createTime;
            private String group;
            private String firstInitials;
            private String allInitials;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getEnglishName() {
                return englishName;
            }

            /**
             * The value is expected as "initials,fullLetters", for example "BJ,Beijing", which
             * gives firstInitials "bj", allInitials "beijing" and group "B".
             */
            public void setEnglishName(String englishName) {
                this.englishName = englishName;
                // On null, only englishName is set, and any earlier derived fields are kept.
                if (englishName != null) {
                    // split drops trailing empty pieces, so "," yields an empty array and ""
                    // yields one empty piece; neither sets anything derived.
                    String[] strs = englishName.split(",");
                    // If the first piece is empty, as in ",beijing", nothing is derived, even
                    // though a second piece exists.
                    if (strs != null && strs.length > 0) {
                        // 纯字母
                        if (strs[0] != null && strs[0].length() > 0) {
                            // 首字母字段
                            this.firstInitials = strs[0].toLowerCase();
                            // 所有字母字段
                            if (strs.length > 1) {
                                // Without a comma, allInitials is not touched and keeps whatever
                                // value it had before.
                                this.allInitials = strs[1].toLowerCase();
                            }
                            // 首字母的大写字段
                            this.group = strs[0].substring(0, 1).toUpperCase();
                        }
                    }
                }
            }

            public boolean isHotCity() {
                return hotCity;
            }

            public void setHotCity(boolean hotCity) {
                this.hotCity = hotCity;
            }

            public int getDr() {
                return dr;
            }

            public void setDr(int dr) {
                this.dr = dr;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getGroup() {
                return group;
            }

            /**
             * This overwrites the letter derived by setEnglishName, and a later setEnglishName
             * call overwrites this value in turn.
             */
            public void setGroup(String group) {
                this.group = group;
            }

            public String getFirstInitials() {
                return firstInitials;
            }

            /**
             * Derived and explicit values share this field, so the last call wins.
             */
            public void setFirstInitials(String firstInitials) {
                this.firstInitials = firstInitials;
            }

            public String getAllInitials() {
                return allInitials;
            }

            public void setAllInitials(String allInitials) {
                this.allInitials = allInitials;
            }
        }
    }

}
