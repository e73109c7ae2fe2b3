/*
 * Names a raw Callable type, so call returns an untyped Object.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface ValueCallable extends Callable {
}
