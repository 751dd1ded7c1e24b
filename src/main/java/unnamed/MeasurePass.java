package unnamed;

/**
 * Names the lookahead and final kinds of measurement and placement.
 */
public enum MeasurePass
{
    LookaheadMeasurement, 
    LookaheadPlacement, 
    Measurement, 
    Placement;
}
