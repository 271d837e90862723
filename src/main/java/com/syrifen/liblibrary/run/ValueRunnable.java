/*
 * Runnable base class holding one value, which callers store through setValue before the runnable
 * runs.
 */
package com.syrifen.liblibrary.run;

public abstract class ValueRunnable<T> implements Runnable {

        protected T value;

        public void setValue(T value){
                this.value = value;
        }

}
