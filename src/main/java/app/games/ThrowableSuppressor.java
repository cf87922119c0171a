/*
 * Attaches one throwable to another as suppressed, using the standard Throwable.addSuppressed
 * mechanism.
 */
package app.games;

public final class ThrowableSuppressor extends SuppressionStrategy {
  @Override
  public final void addSuppressed(Throwable sourceThrowable, Throwable throwableToSuppress) {
    sourceThrowable.addSuppressed(throwableToSuppress);
  }
}
