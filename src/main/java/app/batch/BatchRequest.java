package app.batch;

import com.google.api.client.http.g_2;
import com.google.api.client.http.p_2;
import com.google.api.client.http.q_2;
import com.google.api.client.http.r_2;
import com.google.api.client.http.w_2;
import com.google.api.client.util.B_2;
import com.google.api.client.util.z_2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Collects HTTP requests, each with its response class and error class, for a batch.
 *
 * <p>It is not thread-safe.
 */
public final class BatchRequest {

  private static final Logger LOGGER = Logger.getLogger(BatchRequest.class.getName());

  /** Request factory built from the transport and the optional initializer. */
  private final q_2 requestFactory;

  /** The url of the batch endpoint. */
  private g_2 batchUrl = new g_2("https://www.googleapis.com/batch");

  /** The list of all queued {@link BatchEntry}s. */
  List<BatchEntry<?, ?>> requests = new ArrayList<BatchEntry<?, ?>>();

  private B_2 sleeper = B_2.a;

  /**
   * Construct the {@link BatchRequest}.
   *
   * @param transport http transport
   * @param httpRequestInitializer request initializer or {@code null} for none
   */
  @Deprecated
  public BatchRequest(w_2 transport, final r_2 httpRequestInitializer) {
    // A null initializer selects a different factory call on the transport rather than being
    // passed through.
    requestFactory =
        httpRequestInitializer == null
            ? transport.c()
            : transport.d(httpRequestInitializer);
  }

  /**
   * Information about an individual request in a batch.
   *
   */
  static class BatchEntry<T, E> {

    final Class<T> responseClass;

    final Class<E> errorClass;

    final p_2 request;

    BatchEntry(
        final BatchCallback<T, E> callback,
        final Class<T> responseClass,
        final Class<E> errorClass,
        final p_2 request) {
      this.responseClass = responseClass;
      this.errorClass = errorClass;
      this.request = request;
    }
  }

  /**
   * Adds a request to the batch.
   *
   * @param <T> Type of the successful response
   * @param <E> Type of the error response
   * @param request HTTP request
   * @param responseClass The class of the successful response class
   * @param errorClass The class of the error.
   * @param callback Callback for the result of the request.
   * @return this batch request
   */
  public <T, E> BatchRequest add(
      final p_2 request,
      final Class<T> responseClass,
      final Class<E> errorClass,
      final BatchCallback<T, E> callback) {
    z_2.d(request);
    z_2.d(callback);
    z_2.d(responseClass);
    z_2.d(errorClass);
    // Entries keep insertion order, and nothing stops the same request from being added more than
    // once.
    requests.add(new BatchEntry<T, E>(callback, responseClass, errorClass, request));
    return this;
  }

  /**
   * Set the URL to use for batch requests.
   *
   * @param url the URL of the batch endpoint.
   */
  public BatchRequest setBatchUrl(g_2 url) {
    // The url is stored as given and replaces the default endpoint for this instance only.
    this.batchUrl = url;
    return this;
  }

}
