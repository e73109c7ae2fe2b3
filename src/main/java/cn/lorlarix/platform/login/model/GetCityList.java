/*
 * Describes the city list call: Request names the endpoint and sends no fields, and Response holds
 * a Data object with two lists of City, the hot cities and all cities. City keeps plain values
 * except for englishName, whose setter also derives two lower-case initials fields and a
 * one-letter upper-case group from it. Those three stay in step with the name unless they are set
 * directly afterwards.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GetCityList {

    class Response extends HttpResponse {

        private Data data;

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public Data getData() {
            return data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        /**
         * Either list stays null if it is never set.
         */
        public static class Data {
            private ArrayList<City> hotCitys;
            private ArrayList<City> allCitys;

            public ArrayList<City> getHotCitys() {
                return hotCitys;
            }

            public void setHotCitys(ArrayList<City> hotCitys) {
                this.hotCitys = hotCitys;
            }

            public ArrayList<City> getAllCitys() {
                return allCitys;
            }

            public void setAllCitys(ArrayList<City> allCitys) {
                this.allCitys = allCitys;
            }
        }

        /**
         * group, firstInitials and allInitials can be set on their own, but each call to
         * setEnglishName may overwrite them, so whichever call comes last wins.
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
             * Splits on commas: for "Beijing,BJ" firstInitials becomes "beijing", allInitials "bj"
             * and group "B". Only the first part is required; for "Beijing" allInitials keeps its
             * earlier value. When the first part is empty, as for "" or ",BJ", none of the three
             * derived fields change. String.split drops trailing empty parts, so "Beijing," also
             * leaves allInitials alone.
             */
            public void setEnglishName(String englishName) {
                this.englishName = englishName;
                if (englishName != null) {
                    String[] strs = englishName.split(",");
                    if (strs != null && strs.length > 0 && strs[0] != null && strs[0].length() > 0) {
                        this.firstInitials = strs[0].toLowerCase();
                        if (strs.length > 1) {
                            this.allInitials = strs[1].toLowerCase();
                        }
                        // Only the first character of the first part is used, upper-cased, so
                        // "beijing" and "Beijing" both land in group "B".
                        this.group = strs[0].substring(0, 1).toUpperCase();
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

            public void setGroup(String group) {
                this.group = group;
            }

            public String getFirstInitials() {
                return firstInitials;
            }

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

    /**
     * Sends no parameters; only the endpoint path identifies the call.
     */
    class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/cityChoice/cityList";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }
}
