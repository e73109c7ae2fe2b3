/*
 * Method-free marker extended by every request contract here; it adds only Serializable.
 */
package cn.lorlarix.sdk.app.task.http.model;

import java.io.Serializable;

public interface IHttpRequest extends Serializable {
}
