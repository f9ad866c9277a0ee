/*
 * Dagger factory that builds a new DefaultScheduler on each get call, fetching every dependency
 * from its provider at that moment and keeping no instance. The codec comes from a ProviderFactory
 * whose result is cast to EventCodec, so a value of another type makes get throw
 * ClassCastException.
 */
package app.scheduling;

import com.symetor.asia.trade.orderstatus.view.ProviderFactory;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import backends.BackendRegistry;

import codec.EventCodec;

import persistence.EventStore;

import provider.InstanceProvider;

import sync.EventQueue;

public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
  public final InstanceProvider<Executor> executorProvider;

  public final InstanceProvider<BackendRegistry> backendsProvider;

  /**
   * Typed as ProviderFactory instead of InstanceProvider, so its result needs the cast in get.
   */
  public final ProviderFactory codecProvider;

  public final InstanceProvider<EventStore> storageProvider;

  public final InstanceProvider<EventQueue> queueProvider;

  public DefaultSchedulerFactory(
      InstanceProvider<Executor> executorProvider,
      InstanceProvider<BackendRegistry> backendsProvider,
      ProviderFactory codecProvider,
      InstanceProvider<EventStore> storageProvider,
      InstanceProvider<EventQueue> queueProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.codecProvider = codecProvider;
    this.storageProvider = storageProvider;
    this.queueProvider = queueProvider;
  }

  /**
   * Arguments follow the order of the DefaultScheduler constructor: executor, backends, codec,
   * storage, queue.
   */
  @Override
  public final DefaultScheduler get() {
    return new DefaultScheduler(
        executorProvider.get(),
        backendsProvider.get(),
        (EventCodec) codecProvider.get(),
        storageProvider.get(),
        queueProvider.get());
  }
}
