/*
 * Lowers the owner's countdown by one on each run and posts itself again after 1000 ms while the
 * value stays at or above zero. For example, a start of 2 runs at 1, 0 and then -1, where it
 * stops.
 */
package com.welmebex.mp.lib.ui;

final class CountdownTask implements Runnable {
	final CardNoInputUI owner;

    CountdownTask(final CardNoInputUI owner){
        this.owner = owner;
    }
	@Override
	public final void run() {
		owner.countdown--;
        if (owner.countdown >= 0) {
            owner.handler.postDelayed(this, 1000);
        }
	}

}
