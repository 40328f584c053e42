/*
 * Priority blocking queue whose offer refuses new elements once 20 are held and returns false if
 * insertion throws.
 */
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 有边界的 优先级 阻塞 队列
 */
public class BoundedPriorityBlockingQueue<E> extends PriorityBlockingQueue<E> {
    @Override
    public boolean offer(E e) {
        try {
            if(size()>=20){
                return false;
            }
            return super.offer(e);
        }catch (Exception ex){
            return false;
        }
    }
}
