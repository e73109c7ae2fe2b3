/*
 * Method-free marker implemented by response types and used as the bound on response generics.
 */
package cn.lorlarix.sdk.app.task.http.model;

import java.io.Serializable;

public interface IHttpResponse extends Serializable {
}
