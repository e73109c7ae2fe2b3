/*
 * A File inside a disk cache directory that holds a process lock until it is closed. Committing
 * hands it to the LruDiskCache named after its parent directory.
 */
package cn.lorlarix.sdk.cache;

import cn.lorlarix.common.util.IOUtil;
import cn.lorlarix.common.util.ProcessLock;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class DiskCacheFile extends File implements Closeable {

    DiskCacheEntity cacheEntity;
    ProcessLock lock;

    DiskCacheFile(DiskCacheEntity cacheEntity, String filename, ProcessLock lock) {
        super(filename);
        this.cacheEntity = cacheEntity;
        this.lock = lock;
    }

    @Override
    public void close() throws IOException {
        // Closing only releases the lock. The file itself stays on disk.
        IOUtil.closeQuietly(lock);
    }

    public DiskCacheFile commit() throws IOException {
        return getDiskCache().commitDiskCacheFile(this);
    }

    public LruDiskCache getDiskCache() {
        // The cache is found by the parent directory's simple name, so the path must have a parent
        // directory.
        String dirName = getParentFile().getName();
        return LruDiskCache.getDiskCache(dirName);
    }

    public DiskCacheEntity getCacheEntity() {
        return cacheEntity;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the lock at garbage collection if close was never called.
        close();
    }
}
