/*
 * Contract for drawables whose MemCacheKey can be read and replaced.
 */
package cn.lorlarix.sdk.image;

interface ReusableDrawable {

    MemCacheKey getMemCacheKey();

    void setMemCacheKey(MemCacheKey memCacheKey);

}
