/*
 * Singly linked FIFO queue of QueueNode items, guarded by the object's monitor. enqueue links a
 * node at the tail and wakes every waiter. poll waits once, for up to the given milliseconds, when
 * the queue is empty, then dequeues, so it can still return null.
 */
package defaultpackage;

final class NodeQueue {
    private QueueNode head;
    private QueueNode tail;

    final synchronized void enqueue(QueueNode node) {
        if (node == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (this.tail != null) {
            this.tail.next = node;
            this.tail = node;
        } else if (this.head == null) {
            this.head = node;
            this.tail = node;
        } else {
            // A head with no tail breaks the rule that head and tail are either both null or both
            // set.
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    synchronized QueueNode dequeue() {
        QueueNode result;
        result = this.head;
        if (this.head != null) {
            this.head = this.head.next;
            if (this.head == null) {
                // Clearing the tail when the last node leaves keeps head and tail null together,
                // so the next enqueue takes the empty-queue branch.
                this.tail = null;
            }
        }
        return result;
    }

    final synchronized QueueNode poll(int time) throws InterruptedException {
        if (this.head == null) {
            wait((long) time);
        }
        return dequeue();
    }
}
