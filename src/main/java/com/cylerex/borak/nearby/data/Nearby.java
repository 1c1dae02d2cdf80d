package com.cylerex.borak.nearby.data;

import com.cylerex.borak.utils.User;

/**
 * One nearby post: the poster, the text, the time window it is shown for and its distance from
 * this device.
 */
public class Nearby {

    private int nearbyId;
    private User user;
    private String nearbyText = "";
    private String nearbyTime = "";
    private long startTime;
    private long endTime;
    private Double distance;

    public void setNearbyId(int nearbyId) {
        this.nearbyId = nearbyId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getNearbyText() {
        return nearbyText;
    }

    public void setNearbyText(String nearbyText) {
        this.nearbyText = nearbyText;
    }

    /**
     * The time window as display text.
     */
    public String getNearbyTime() {
        return nearbyTime;
    }

    public void setNearbyTime(String nearbyTime) {
        this.nearbyTime = nearbyTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
