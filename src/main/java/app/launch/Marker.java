package app.launch;

public class Marker {
}
