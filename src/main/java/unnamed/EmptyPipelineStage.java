/*
 * A pipeline stage that ignores all its inputs and only writes 0 to the output; the shared EMPTY
 * instance is built with 0, 0 and 3.
 */
package unnamed;

public final class EmptyPipelineStage extends PipelineStage {
   public static final EmptyPipelineStage EMPTY = new EmptyPipelineStage(0, 0, 3);

   @Override
   public final void process(Pipeline pipeline, Frame frame, Output output, Metadata metadata, Signal signal) {
      output.write(0);
   }

   public EmptyPipelineStage(int first, int second, int third) {
      super(first, second, third);
   }
}
