/*
 * Dependency exception that keeps the components forming a cycle; its message lists them using
 * Arrays.toString.
 */
package app.di;

import com.google.firebase.components.Component;
import com.google.firebase.components.DependencyException;

import java.util.Arrays;
import java.util.List;

public class DependencyCycleException extends DependencyException {

  private final List<Component<?>> cycle;

  public DependencyCycleException(List<Component<?>> cycle) {
    super("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
    this.cycle = cycle;
  }

}
