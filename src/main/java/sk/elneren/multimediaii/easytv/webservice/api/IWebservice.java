package sk.elneren.multimediaii.easytv.webservice.api;

import java.util.List;

import sk.elneren.multimediaii.easytv.model.entity.Activation;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.DetailShowDescription;
import sk.elneren.multimediaii.easytv.model.entity.Device;
import sk.elneren.multimediaii.easytv.model.entity.DeviceSettings;
import sk.elneren.multimediaii.easytv.model.entity.IpWAN;
import sk.elneren.multimediaii.easytv.model.entity.NprvAddResponse;
import sk.elneren.multimediaii.easytv.model.entity.NprvLimits;
import sk.elneren.multimediaii.easytv.model.entity.NprvResponse;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.model.entity.UpdateUserResponse;
import sk.elneren.multimediaii.easytv.model.entity.UserDetail;
import sk.elneren.multimediaii.easytv.model.entity.WilAddResponse;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;

/**
 * The numeric suffix on each method is the webservice number that the docs here cross-reference,
 * as in "show ID obtained from webservice 201 or 501". Keep the suffixes when renaming so those
 * references stay valid. Every method returns void, so results and errors arrive only through the
 * WebserviceCallback. ClientGenerator.createClient returns an IPWanAwareProxy as this type, so a
 * method added here must be implemented there as well. Ids of shows, channels, devices and records
 * are long, while page index, page size and player position are int. Some
 * ids cannot be swapped between calls: the repository_id from 202 is not an id for 501, and 207 is
 * only for live shows.
 */
public interface IWebservice {

    /**
     * Last WAN IP
     *
     * @param callback result callback
     */
    void getIpWAN101(WebserviceCallback<IpWAN> callback);

    /**
     * Webservice for activation device and get "ASS2 string"
     *
     * @param activationCode PIN code from activation portal
     * @param callback       result callback
     */
    void activateByPIN100(String activationCode, WebserviceCallback<Activation> callback);

    /**
     * Device settings
     *
     * @param callback result callback
     */
    void getDeviceSettings102(WebserviceCallback<DeviceSettings> callback);

    /**
     * Get list of available channels (for current user)
     *
     * @param callback result callback
     */
    void getChannelList200(WebserviceCallback<List<Channel>> callback);

    /**
     * Show information for current live streaming (for all channels or for specified channel)
     * To get all channels use channel_id=0 (leave channel_id parameter empty returns data for current channel)
     * <p>
     * Optional parameter: channel_id
     *
     * @param callback result callback
     */
    void getLiveShowInfo201(WebserviceCallback<List<Show>> callback);

    /**
     * List of shows for specific channel (in specific TimeZoneOffset)
     * <p>
     * Mandatory parameter: channel_id
     * Optional parameters: page_index, masters_date
     * page_index provides ability to go through available data
     * <p>
     * caution: repository_id has nothing to do with webservice 501, ... it can be used for direct start in webservice 203
     *
     * @param channelId channel id
     * @param callback  result callback
     */
    void getShowsOfChannel202(long channelId, WebserviceCallback<List<Show>> callback);

    /**
     * Detail description of show. Correct records_total value for each show.
     * <p>
     * repository_id – show ID obtained from webservice 201 or 501
     *
     * @param repositoryId show id
     * @param callback     result callback
     */
    void getShowDetailDescription203(long repositoryId, WebserviceCallback<DetailShowDescription> callback);

    /**
     * Get list of available shows by name
     * <p>
     * find_name – name of current show
     *
     * @param showName show name
     * @param callback result callback
     */
    void getShowByName205(String showName, WebserviceCallback<List<Show>> callback);

    /**
     * Update statistics about show played on specific channel. Do not use for non-live (VOD) shows!
     *
     * @param showId        repository_id – show ID obtained from webservice 201
     * @param channelId     channel_id – required in case of non transmitted channel
     * @param webserviceCallback callback
     */
    void updateShowStatistics207(long showId, long channelId, WebserviceCallback<Void> webserviceCallback);

    /**
     * Register user. Registration means creation of user’s account to the backend. As a result user’s account debit (e-cash “credit”) is posted to the account.
     * There is opposite process – deregistration. The information about registered user is posted to billing system.
     * didn't have service for deregister user
     *
     * @param code                       invitation code
     * @param login                      login of the new user
     * @param password                   required user password
     * @param firstName                  user’s first name
     * @param lastName                   user’s last name
     * @param phone                      user’s phone number
     * @param email                      user’s e-mail address
     * @param webserviceCallback                  result callback
     */
    void register600(String code, String login, String password, String firstName, String lastName,
                     String phone, String email, WebserviceCallback<Void> webserviceCallback);

    /**
     * Update of user’s personal data.
     *
     * @param first_name user’s first name
     * @param last_name  user’s last name
     * @param telephone  user’s phone number
     * @param email      user’s e-mail address
     * @param callback   result callback
     */
    void updateUserDetail601(String first_name, String last_name, String telephone, String email,
                             WebserviceCallback<UpdateUserResponse> callback);

    /**
     * Change of the subscriber password.
     *
     * @param old_password           required user password
     * @param new_password           new user password
     * @param call                   result callback
     */
    void changePassword602(String old_password, String new_password, WebserviceCallback<Void> call);

    /**
     * Login.
     *
     * @param login    required user login e-mail the user registered to the service
     * @param password required user password (as above)
     * @param callback result callback
     */
    void loginAcc604(String login, String password, WebserviceCallback<Activation> callback);

    /**
     * Get devices list. Backend returns the list of user’s devices (max 3).
     *
     * @param callback result callback
     */
    void getDevicesList605(WebserviceCallback<List<Device>> callback);

    /**
     * Device removing. Backend removes the device (according to the input parameter). Backend will also remove all related user’s data.
     *
     * @param deviceId   required e_cash device id. List of devices is being returned by getDevicesList605 method
     * @param webserviceCallback result callback
     */
    void removeDevice606(long deviceId, WebserviceCallback<Void> webserviceCallback);

    /**
     * Providing user’s contact information. Information contains at least first name, last name, e-mail, telephone, street, city.
     *
     * @param callback result callback
     */
    void getUSerDetail607(WebserviceCallback<UserDetail> callback);

    /**
     * Forgotten password. Backend will send an e-mail (containing a link to reactivate account) to the provided e-mail.
     *
     * @param email      email
     * @param callback   result callback
     */
    void forgottenPassword608(String email, WebserviceCallback<Void> callback);

    /**
     * Subscribing to the reset of password. Requires a valid ASS2.
     *
     * @param callback result callback
     */
    void passwordReset609(WebserviceCallback<Void> callback);

    /**
     * Get limits.
     *
     * @param callback result callback
     */
    void getNprvLimits500(WebserviceCallback<NprvLimits> callback);

    /**
     * Get records.
     *
     * @param pageIndex      page index
     * @param recordsPerPage records per page
     * @param callback       result callback
     */
    void getNprvRecords504(int pageIndex, int recordsPerPage, WebserviceCallback<NprvResponse> callback);

    /**
     * Adding record to list.
     *
     * @param repositoryId repository id (show id in webserviceNprvReport 203, 308, 501)
     * @param channelId     channel id (in case of direct start of stream)
     * @param callback      result callback
     */
    void addShowToNprv501(long repositoryId, long channelId, WebserviceCallback<NprvAddResponse> callback);

    /**
     * Updating record of list.
     *
     * @param record_id record id
     * @param position  player position
     * @param callback  result callback
     */
    void updateNprvPosition503(long record_id, int position, WebserviceCallback<Void> callback);

    /**
     * Deleting record of list.
     *
     * @param record_id record id
     * @param callback  result callback
     */
    void removeShowFromNprv502(long record_id, WebserviceCallback<Void> callback);

    /**
     * Get shows in "Watch it later" list.
     *
     * @param callback result callback
     */
    void getShowsInWil303(WebserviceCallback<List<Show>> callback);

    /**
     * Add record to "Watch it later" list with specified channel id. In case of live show is not channel id specified – add 0 as channel id.
     *
     * @param repositoryId repository id (show id in webserviceNprvReport 203, 308, 501)
     * @param channelId     channel id (in case of direct start of stream)
     * @param position      player position in seconds
     * @param callback      result callback
     */
    void addShowToWil300(long repositoryId, long channelId, int position, WebserviceCallback<WilAddResponse> callback);

    /**
     * Add record to "Watch it later" list without channel id. This webservice is used for shows with masters_date.
     *
     * @param channelId channel id of the live show
     * @param callback  result callback
     */
    void addShowToWil301(long channelId, WebserviceCallback<WilAddResponse> callback);

    /**
     * Delete record from "Watch it later" list.
     *
     * @param watch_it_later_id record id
     * @param callback       result callback
     */
    void removeShowFromWil302(long watch_it_later_id, WebserviceCallback<Void> callback);
}
