package app.batch;

import com.google.api.client.googleapis.batch.BatchCallback;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Sleeper;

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
  private final HttpRequestFactory requestFactory;

  /** The url of the batch endpoint. */
  private GenericUrl batchUrl = new GenericUrl("https://www.googleapis.com/batch");

  /** The list of all queued {@link BatchEntry}s. */
  List<BatchEntry<?, ?>> requests = new ArrayList<BatchEntry<?, ?>>();

  private Sleeper sleeper = Sleeper.DEFAULT;

  /**
   * Construct the {@link BatchRequest}.
   *
   * @param transport http transport
   * @param httpRequestInitializer request initializer or {@code null} for none
   */
  @Deprecated
  public BatchRequest(HttpTransport transport, final HttpRequestInitializer httpRequestInitializer) {
    // A null initializer selects a different factory call on the transport rather than being
    // passed through.
    requestFactory =
        httpRequestInitializer == null
            ? transport.createRequestFactory()
            : transport.createRequestFactory(httpRequestInitializer);
  }

  /**
   * Information about an individual request in a batch.
   *
   */
  static class BatchEntry<T, E> {

    final BatchCallback<T, E> callback;

    final Class<T> responseClass;

    final Class<E> errorClass;

    final HttpRequest request;

    BatchEntry(
        final BatchCallback<T, E> callback,
        final Class<T> responseClass,
        final Class<E> errorClass,
        final HttpRequest request) {
      this.callback = callback;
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
      final HttpRequest request,
      final Class<T> responseClass,
      final Class<E> errorClass,
      final BatchCallback<T, E> callback) {
    Preconditions.checkNotNull(request);
    Preconditions.checkNotNull(callback);
    Preconditions.checkNotNull(responseClass);
    Preconditions.checkNotNull(errorClass);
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
  public BatchRequest setBatchUrl(GenericUrl url) {
    // The url is stored as given and replaces the default endpoint for this instance only.
    this.batchUrl = url;
    return this;
  }

}
