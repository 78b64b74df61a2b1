/*
 * Extends the api.model ResultBase rather than this package's ResultBase, and adds no members.
 */
package cn.com.daltator.moonreport.track.api;

public class ResultTrack extends cn.com.daltator.moonreport.api.model.ResultBase{
}
