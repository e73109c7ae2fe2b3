/*
 * Data holder for a user's studio: its id, the owner's user id, a name, a float rating, a count
 * and an is-self flag. Accessors store and return values unchanged with no range checks, so a
 * rating or count is exactly whatever the caller set.
 */
package cn.lorlarix.platform.user.model;

public class UserProfileStudioModel {

    private String id;
    private String userId;
    private String name;
    private float rating;

    private int count;
    private boolean isSelf;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
