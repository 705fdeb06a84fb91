package app.di;

import java.util.Arrays;
import java.util.List;

public class DependencyCycleException extends DependencyException {

  private final List<ExposureFormatter<?>> cycle;

  public DependencyCycleException(List<ExposureFormatter<?>> cycle) {
    // The message lists every element of the cycle, in list order.
    super("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
    this.cycle = cycle;
  }

}
