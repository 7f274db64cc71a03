/*
 * Fixed-size pool: core and maximum size both equal poolSize and the queue is unbounded, so extra
 * tasks wait instead of starting threads; a poolSize below 1 throws.
 */
package MITI.bridges.sap.bw.Import.jco;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MIRThreadPoolManager extends ThreadPoolExecutor
{
    public MIRThreadPoolManager(int poolSize)
    {
        super(poolSize, poolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
