@nocleanup
Feature: The JSON-API answers a signed-in user

  Scenario: The super user's token is accepted by the JSON-API
    Given I am authenticated
    When I make a view all activities request
    Then the response code should be 200
